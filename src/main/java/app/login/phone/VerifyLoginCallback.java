/*
 * Sends the SMS login response through ApiClient.request and delivers its result unchanged to the
 * ResultCallback on AppContext.mainHandler; the service argument is not kept.
 */
package app.login.phone;

import app.callback2.ResultCallback;

import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class VerifyLoginCallback implements HttpClient.Callback {

    public final ResultCallback callback;

    public VerifyLoginCallback(SmsLoginService service, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String requestId, String responseString) {
        DebugLog.log(responseString);
        ApiClient.request(responseString,
            (success, response, error) -> {
                // Without a callback the response is still logged and passed to ApiClient.request,
                // but nothing is posted.
                if (callback != null) {
                    AppContext.mainHandler.post(() -> {
                        callback.onResult(success, response, error);
                    });
                }
            });
    }
}
