/*
 * Reduces a response to one id string. The text is logged and parsed into a JSON object, and its
 * objectId string is read. That string goes to the callback on the main thread, with the success
 * flag and the error.
 */
package app.callback;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class ObjectIdCallback implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public ObjectIdCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.parseObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, final JSONObject json, final ApiClient.ApiError error) {

                // Stays empty if json is null or has no objectId, so callers get "" rather than
                // null.
                String r = "";
                try {
                    r = json.getString("objectId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = r;
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback must be non-null here.
                        callback.onResult(success, result, error);
                    }
                });

            }
        });
    }
}
