/*
 * Handles the response to EntryCache's load request. It logs the raw text, parses it into a JSON
 * object and stores a CacheEntry built from that object in the shared cache map. It then hands a
 * newly built entry to the caller's callback on the main thread, after the map write.
 */
package app.cache;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class EntryLoadCallback implements HttpClient.ResponseCallback {
    public final EntryCache cache;
    public final ResultCallback callback;

    public EntryLoadCallback(EntryCache cache, ResultCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void onResponse(String s, String response) {
        DebugLog.log(response);
        ApiClient.parseObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(Boolean success, final JSONObject json, final ApiClient.ApiError error) {
                final CacheEntry entry = new CacheEntry(json);
                // If the JSON has no key, the entry is stored under a null key, which HashMap
                // allows.
                cache.entries.put(entry.key, entry);
                if (callback != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, new CacheEntry(json), error);
                        }
                    });
                }
            }
        });
    }
}
