package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's SharedPreferences (the default file of the package). Every call with a Context first
 * binds {@link #preferences} and {@link #editor}; callers that use the static fields directly
 * rely on an earlier call (the Application reads its server-address keys at start).
 * Absent strings read as "", absent booleans as false.
 */
public class Prefs {
    public static SharedPreferences preferences;
    /** The same object as {@link #preferences}, under the names some callers use. */
    public static SharedPreferences prefs;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            prefs = preferences;
            sharedPreferences = preferences;
            editor = preferences.edit();
        }
    }

    public static String getString(Context context, String key) {
        init(context);
        return preferences.getString(key, "");
    }

    public static String getStringValue(Context context, String key) {
        return getString(context, key);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        init(context);
        return preferences.getBoolean(key, defValue);
    }

    /** A copy of the stored set (empty when absent), so callers may change it. */
    public static Set<String> getStringSet(Context context, String key) {
        init(context);
        return new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
    }

    /** The stored array, or an empty one when the key is absent or not an array. */
    public static JSONArray getJSONArray(Context context, String key) {
        String s = getString(context, key);
        try {
            return s.isEmpty() ? new JSONArray() : new JSONArray(s);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static boolean contains(Context context, String key) {
        init(context);
        return preferences.contains(key);
    }

    public static void putString(Context context, String key, String value) {
        init(context);
        editor.putString(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        init(context);
        editor.putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        init(context);
        editor.putInt(key, value).apply();
    }

    public static void putJSONArray(Context context, String key, JSONArray value) {
        putString(context, key, value.toString());
    }

    public static void putArray(Context context, String key, JSONArray value) {
        putJSONArray(context, key, value);
    }

    public static void remove(Context context, String key) {
        init(context);
        editor.remove(key).apply();
    }

    /** Writes the pending values (the key just put) to disk now. */
    public static boolean commit(Context context, String key) {
        init(context);
        return editor.commit();
    }

    public static boolean sync(Context context, String key) {
        return commit(context, key);
    }

    public static boolean persist(Context context, String key) {
        return commit(context, key);
    }

    public static boolean flush(Context context, String key) {
        return commit(context, key);
    }

    /** Deletes the files cached in the app's cache folder (logout); the preferences stay. */
    public static void clearCachedData(Context context) {
        init(context);
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                deleteTree(f);
            }
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
