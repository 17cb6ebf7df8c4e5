/*
 * Handles a login response on a new background thread. It parses the text into a JSON object and,
 * on success, stores it as the logged-in user's data. It then posts the result to the main thread
 * for the caller's optional callback. The user update happens before the post, so the callback
 * already sees the new user state.
 */
package app.callback;

import com.norladex.comCommunity.model.user.LoginUser;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;

import org.json.JSONObject;

public class LoginResponseHandler implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public LoginResponseHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(final String url, final String response) {
        // Parse off the calling thread, deliver on the main thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ApiClient.parseObject(response, new ApiClient.JsonObjectCallback() {
                    @Override
                    public void onResult(final Boolean success, final JSONObject json, final ApiClient.ApiError error) {
                        if (success) {
                            LoginUser.instance.setUserData(json);
                        }
                        AppContext.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null callback is allowed; the login data is still stored.
                                if (callback != null) {
                                    callback.onResult(success, json, error);
                                }
                            }
                        });
                    }
                });
            }
        };
        // One new thread is started per response, so parsing and setUserData run there rather than
        // on the caller's thread.
        new Thread(runnable).start();
    }
}
