/*
 * Groups the read status of points and coupons, each read from an optional JSON sub-object.
 */
package app.message.read;

import org.json.JSONObject;

public class UserRewards {
    /**
     * Both defaults have null times, so isUnread is false until the JSON supplies them.
     */
    public ReadStatus points = new EmptyReadStatus();
    public ReadStatus coupons = new JsonReadStatus();

    public UserRewards() {
    }

    public UserRewards(JSONObject json) {
        try {
            if (json.has("points")) {
                points = new JsonReadStatus(json.getJSONObject("points"));
            }
        } catch (Exception e) {
        }

        try {
            if (json.has("coupons")) {
                coupons = new JsonReadStatus(json.getJSONObject("coupons"));
            }
        } catch (Exception e) {
        }
    }
}
