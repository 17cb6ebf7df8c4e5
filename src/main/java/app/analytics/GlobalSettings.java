/*
 * Process-wide store of named string sets, created lazily on first use. The instance initializer
 * seeds globalKeys with one key. addToSet creates a key's set on its first value.
 */
package app.analytics;

import java.util.HashMap;
import java.util.HashSet;

public class GlobalSettings {
    public HashMap<String, HashSet<String>> setsByKey = new HashMap<>();

    public HashSet<String> globalKeys = new HashSet<>();

    {
        globalKeys.add("GLOBAL_SETS_KEY_AB_TEST_STORE_LIST");
    }

    public static volatile GlobalSettings instance;

    public static GlobalSettings getInstance(){
        if(instance == null){
            synchronized (GlobalSettings.class){
                if(instance == null){
                    instance = new GlobalSettings();
                }
            }
        }
        return instance;
    }

    public boolean addToSet(String key, String value) {
        if (setsByKey.get(key) != null) {
            // Returns false when the value is already in the set.
            return setsByKey.get(key).add(value);
        } else {
            HashSet<String> set = new HashSet<>();
            set.add(value);
            setsByKey.put(key, set);
            return true;
        }
    }

    /**
     * For a missing key the returned empty set is new and not stored, so adding to it changes
     * nothing here.
     */
    public HashSet<String> getSet(String key) {
        HashSet<String> set = setsByKey.get(key);
        if (set == null) {
            return new HashSet<>();
        } else {
            return set;
        }
    }
}
