/*
 * Turns a settings response into one string. The raw text is logged and parsed into a JSON object,
 * and its "value" field is read. That string is handed to the caller's callback on the main
 * thread, together with the parser's success flag and error.
 */
package app.cache;

import app.community.api.ApiClient;
import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class SettingCallback implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public SettingCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.parseObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject json, final ApiClient.ApiError error) {
                // Stays empty when json is null or has no value field, so on failure the callback
                // still runs and receives "".
                String r = "";
                try {
                    DebugLog.log("listJSONArray="+json);
                    r = json.getString("value");
                } catch (Exception e) {
                    DebugLog.log(HttpHelper.newBuilder("getSystemSettingsByKey: error: ").append(e.toString()).toString());
                    e.printStackTrace();
                }
                if(callback!=null) {
                    // Copied into a final local so that the posted Runnable can capture it.
                    final String result = r;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, result, error);
                        }
                    });
                }
            }
        });
    }
}
