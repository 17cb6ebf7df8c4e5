/*
 * Parses a JSON object response into a BuyPermission and delivers it to a ResultCallback on the
 * main thread. The success flag and error from ApiClient.requestJsonObject are passed along with
 * it.
 */
package app.community.storage;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class ObjectResponseHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public ObjectResponseHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject result, final ApiClient.ApiError error) {
                // Unlike the other object handlers, parsing runs even when the request failed. The
                // callback receives null instead of a default object whenever the constructor
                // throws.
                BuyPermission permission = null;
                try
                {
                    permission = new BuyPermission(result);
                }
                catch (Exception ignored)
                {

                }
                if(callback != null) {
                    // A final copy is needed because the anonymous Runnable can only capture
                    // effectively final locals.
                    final BuyPermission _permission = permission;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, _permission, error);
                        }
                    });
                }
            }
        });
    }
}
