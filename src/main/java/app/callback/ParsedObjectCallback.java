/*
 * Logs the response text and parses it through ApiClient.parseObject. It then posts a Runnable to
 * the main-thread handler that passes the success flag, the JSON object and the error to the
 * stored callback.
 */
package app.callback;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class ParsedObjectCallback implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public ParsedObjectCallback(ResultCallback callback) {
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
                        // The object is passed on as parsed, with no check on success; callback
                        // must be non-null.
                        callback.onResult(success, json, error);
                    }
                });
            }
        });
    }
}
