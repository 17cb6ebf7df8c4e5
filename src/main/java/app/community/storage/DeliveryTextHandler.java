/*
 * Logs a raw response body, extracts its text result through ApiClient.requestText and forwards
 * success, text and error unchanged to a ResultCallback on the main thread.
 */
package app.community.storage;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class DeliveryTextHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public DeliveryTextHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);

        ApiClient.requestText(response, new ApiClient.TextCallback() {
            @Override
            public void onResult(final Boolean success, final String jsonObject, final ApiClient.ApiError error) {

                if(callback != null) {
                    // The post moves delivery onto the main thread. A null callback means nothing
                    // is posted at all.
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, jsonObject, error);
                        }
                    });
                }
            }
        });
    }
}
