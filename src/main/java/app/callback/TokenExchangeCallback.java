/*
 * Completes a token exchange. The response is parsed into a JSON object and the success flag is
 * logged. On success, LoginUser.instance.handleLoginResponse takes the object, and only then is
 * the result posted to the caller's callback on the main thread.
 */
package app.callback;

import com.norladex.comCommunity.model.user.LoginUser;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class TokenExchangeCallback implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public TokenExchangeCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        ApiClient.parseObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, final JSONObject json, final ApiClient.ApiError error) {
                DebugLog.log("exchangeToken: " + success);
                if (success) {
                    // Runs on the parsing thread before the post, so the callback sees the updated
                    // login state.
                    LoginUser.instance.handleLoginResponse(json);
                }

                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(success, json, error);
                    }
                });
            }
        });
    }
}
