/*
 * Passes a plain string response straight through: the parser's success flag, string and ApiError
 * are posted unchanged to the listener on the main thread.
 */
package app.community.storage;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class StringCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public StringCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String tag, String url) {
        DebugLog.log(url);

        ApiClient.parseStringResponse(url, new ApiClient.StringResponseCallback() {
            @Override
            public void onResult(final Boolean success, final String responseData, final ApiClient.ApiError apiError) {
                if (listener != null) {
                    // Posting to the main handler lets the listener touch views; without a
                    // listener nothing is posted.
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, responseData, apiError);
                        }
                    });
                }
            }
        });
    }
}
