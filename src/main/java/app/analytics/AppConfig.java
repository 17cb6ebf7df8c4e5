package app.analytics;

import android.content.Context;

import app.update.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The server's dictionary (GET dictionaries): texts and settings by key, which take precedence
 * over the packaged string resources. The server answers an array of {"key", "value"} entries;
 * the Application reads the copy cached in the preference DICTIONARY_LOCAL_CACHE first, then
 * DictionaryUpdater replaces it with the server's answer and caches that.
 * strings, localizedStrings, values and dictionary are one map: parseDictionary refills it in
 * place and returns it.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public HashMap<String, String> dictionary = new HashMap<>();
    public final HashMap<String, String> strings = dictionary;
    public final HashMap<String, String> localizedStrings = dictionary;
    public final HashMap<String, String> values = dictionary;

    public static AppConfig getInstance() {
        return instance;
    }

    /** This build is the delivery app, not the hotel edition (whose login hides the server switch). */
    public static boolean isHotelFlavor() {
        return false;
    }

    /** The cached JSON text of the array; an empty or broken cache leaves the map empty. */
    public HashMap<String, String> parseDictionary(String json) {
        try {
            return parseDictionary(json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json));
        } catch (JSONException e) {
            return parseDictionary(new JSONArray());
        }
    }

    public HashMap<String, String> parseDictionary(JSONArray entries) {
        strings.clear();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null && entry.has("key")) {
                strings.put(entry.optString("key"), entry.optString("value"));
            }
        }
        return strings;
    }

    /** Forgets the cached dictionary, so the next start asks the server for all of it. */
    public void deleteDictionaryFile(Context context) {
        Prefs.remove(context, "DICTIONARY_LOCAL_CACHE");
        strings.clear();
    }
}
