/*
 * Keeps server-fetched cache entries in one process-wide map keyed by entry key and serves them
 * through callbacks. getInstance lazily creates the shared instance. get and load answer from the
 * map, or post an authorized request whose EntryLoadCallback parses the reply, writes the entry
 * into this map and reports back to the caller.
 */
package app.cache;

import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;
import java.util.Map;

import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.update.HttpClient;

import org.json.JSONObject;

public class EntryCache {
    public static volatile EntryCache instance;
    /**
     * Filled by EntryLoadCallback, keyed by each parsed entry's key.
     */
    public Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    /**
     * Double-checked lazy creation; instance is public, so it can also be assigned directly, and
     * volatile, so no thread sees it half built.
     */
    public static EntryCache getInstance() {
        if (instance == null) {
            synchronized (EntryCache.class) {
                if (instance == null) {
                    instance = new EntryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Cache-first lookup: the same as load with forceReload false.
     */
    public void get(String key, ResultCallback<CacheEntry> callback) {
        load(key, false, callback);
    }

    public void load(String key, boolean forceReload, ResultCallback<CacheEntry> callback) {
        CacheEntry entry = entries.get(key);
        // Answer from the cache unless a reload is forced
        if (entry != null && !forceReload) {
            if (callback != null) {
                // A cache hit reports success with an empty ApiError rather than null.
                callback.onResult(true, entry, new ApiClient.ApiError());
            }
        } else {
            // The same headers map goes to buildRequestBody with the header name and then to the
            // post, so anything added to it there is sent with the request.
            HashMap<String, String> headers = new HashMap<String, String>();
            JSONObject body = HttpHelper.buildRequestBody(LoginUser.instance, headers, "Authorization");
            HttpClient.post(ToBuyApi.getCacheUrl(key), body, headers, new EntryLoadCallback(this, callback));
        }
    }
}
