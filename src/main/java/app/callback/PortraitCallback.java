/*
 * Extracts a user's portrait image URL from a response. The text is parsed into a JSON object, and
 * on the main thread, on success, a User is built from it. That user's portraitImage url is passed
 * to the callback.
 */
package app.callback;

import com.norladex.comCommunity.model.user.User;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;

import org.json.JSONObject;

public class PortraitCallback implements HttpClient.ResponseCallback {
    public final ResultCallback callback;

    public PortraitCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        ApiClient.parseObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, final JSONObject json, final ApiClient.ApiError error) {
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the callback is invoked with the error and no URL.
                        if (success) {
                            // User construction runs on the main thread inside the posted
                            // Runnable; callback must be non-null on both branches.
                            User user = new User(json);
                            callback.onResult(success, user.portraitImage.url, error);
                        } else {
                            callback.onResult(success, null, error);
                        }
                    }
                });
            }
        });
    }
}
