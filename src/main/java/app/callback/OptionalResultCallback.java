/*
 * Relays a response to a callback that may be null. The body is logged and parsed into a JSON
 * object, and the result is posted to the main thread, where it reaches the callback only if one
 * was given.
 */
package app.callback;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class OptionalResultCallback implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public OptionalResultCallback(ResultCallback callback) {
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
                        // Checked on the main thread, so with a null callback the parse still runs
                        // and its result is dropped.
                        if(callback!=null) {
                            callback.onResult(success, json, error);
                        }
                    }
                });
            }
        });
    }
}
