/*
 * Logs an HTTP response and has ApiClient parse it into a JSON object. The parse result is then
 * delivered to the wrapped callback on the main thread through AppContext.mainHandler.
 */
package app.callback;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class MainThreadResultCallback implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public MainThreadResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.parseObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, final JSONObject json, final ApiClient.ApiError error) {
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Called without a null check, so a null callback fails here on the main
                        // thread, not at construction.
                        callback.onResult(success, json, error);
                    }
                });
            }
        });
    }
}
