/*
 * Reads two JSON arrays of user identifiers into the sets disallowedPushUsers and
 * allowedPushUsers. Both sets are created before the null check, so they are never null and stay
 * empty when data is null or a key is absent.
 */
package app.community.storage;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushUserSettings {

    public Set<String> disallowedPushUsers;
    public Set<String> allowedPushUsers;

    public PushUserSettings(JSONObject data) {

        disallowedPushUsers = new HashSet<>();
        allowedPushUsers = new HashSet<>();

        if(data == null) {
            return;
        }

        if(data.has("toBuyStore")) { // 사용안함...

            try {

                String item = data.getString("toBuyStore");

            } catch (Exception e) { }
        }

        if(data.has("disallowedPushUsers")) {

            try {
                JSONArray jarray
                        = data.getJSONArray("disallowedPushUsers");

                // Duplicate identifiers collapse in the set; a failing element ends the loop but
                // keeps identifiers already added.
                for (int i = 0; i < jarray.length(); i++) {
                    String item = jarray.getString(i);
                    disallowedPushUsers.add(item);
                }

            } catch (Exception e) { }
        }

        if(data.has("allowedPushUsers")) {

            try {
                JSONArray jarray
                        = data.getJSONArray("allowedPushUsers");

                for (int i = 0; i < jarray.length(); i++) {
                    String item = jarray.getString(i);
                    allowedPushUsers.add(item);
                }

            } catch (Exception e) { }
        }
    }
}
