/*
 * Handles an HTTP response by passing its text to ApiClient.fetchArray. On success it replaces the
 * owner's dictionary with the parsed array and saves the raw array under DICTIONARY_LOCAL_CACHE,
 * then flushes it. The type argument is ignored.
 */
package app.analytics;

import android.content.Context;

import app.community.api.ApiClient;
import app.update.HttpClient;
import app.update.Prefs;
import app.util.DebugLog;

import org.json.JSONArray;

public class DictionaryUpdater implements HttpClient.Listener{

    public final Context context;
    public final AppConfig owner;

    public DictionaryUpdater(AppConfig appConfig, Context context) {
        this.owner = appConfig;
        this.context = context;
    }

    @Override
    public void onResponse(String type, String result) {
        DebugLog.log(result);
        ApiClient.fetchArray(result, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean isSuccess, JSONArray data, ApiClient.ApiError error) {
                // On failure neither the in-memory dictionary nor the stored cache changes.
                if (isSuccess) {
                    owner.dictionary = owner.parseDictionary(data);
                    Prefs.putArray(context, "DICTIONARY_LOCAL_CACHE", data);
                    Prefs.flush(context, "DICTIONARY_LOCAL_CACHE");
                }
            }
        });
    }
}
