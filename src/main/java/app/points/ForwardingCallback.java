/*
 * Passes an HttpClient response on to a ResultCallback. It logs the raw body, lets ApiClient parse
 * it as a string result, and posts the success flag, message and error to the main-thread handler.
 */
package app.points;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class ForwardingCallback implements HttpClient.Callback {
    public final ResultCallback callback;

    public ForwardingCallback(ResultCallback callback){
        this.callback = callback;
    }

    @Override
    public void onResponse(String apiName, String responseString) {
        DebugLog.log(responseString);
        ApiClient.parseStringResponse(responseString, new ApiClient.StringCallback() {
            @Override
            public void onResult(Boolean success, String resultMsg, ApiClient.ApiError error) {
                // With a null callback the response is still logged and parsed; only the delivery
                // is skipped.
                if (callback != null){
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, resultMsg, error);
                        }
                    });
                }
            }
        });
    }
}
