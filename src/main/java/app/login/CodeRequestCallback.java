/*
 * Passes the raw HTTP response to ApiClient.request and hands the resulting success flag, response
 * and error to a ResultCallback by posting through AppContext.mainHandler.
 */
package app.login;

import app.callback2.ResultCallback;

import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class CodeRequestCallback implements HttpClient.Callback {

    public final ResultCallback callback;

    public CodeRequestCallback(ConnectionContext context, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String requestId, String responseString) {
        DebugLog.log(responseString);
        // The callback is called from a runnable posted to AppContext.mainHandler, so it runs on
        // that handler's thread; with a null callback nothing is posted.
        ApiClient.request(responseString,
            (success, response, error) -> {
            if (callback != null) {
                    AppContext.mainHandler.post(() -> callback.onResult(success, response, error));
                }
            });
    }
}
