/*
 * Waits for a JSON object response only to learn whether the call succeeded. The body is ignored,
 * and the listener gets the success flag, a null result and the ApiError on the main thread.
 */
package app.purchase.fee;

import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class EmptyResultCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public EmptyResultCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String service, String url) {
        DebugLog.log(url);

        ApiClient.parseObjectResponse(url, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject responseData, final ApiClient.ApiError apiError) {
                // Listeners must accept a null data argument every time, since nothing is parsed
                // from responseData.
                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, null, apiError);
                        }
                    });
                }
            }
        });
    }
}
