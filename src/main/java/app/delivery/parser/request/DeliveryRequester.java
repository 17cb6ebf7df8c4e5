/*
 * Sends a request body through ApiClient.requestObject and posts the outcome to the given callback
 * on the main thread.
 */
package app.delivery.parser.request;

import app.community.api.ApiClient;
import app.community.api.ApiClient.ApiError;
import app.community.api.ApiClient.JsonObjectCallback;
import app.callback2.ResultCallback;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class DeliveryRequester {

    public static void sendRequest(final ResultCallback callback, String url, String reqBody){

        DebugLog.log(reqBody);

        ApiClient.requestObject(reqBody, new JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, final JSONObject object, final ApiError error) {
                // On failure the callback gets a fresh empty JSONObject instead of ApiClient's
                // object, so readers need no null check; the callback itself is called without a
                // null check.
                if(success) {
                    AppContext.mainHandler.post(() -> {
                        callback.onResult(success, object, error);
                    });
                }else{
                    AppContext.mainHandler.post(() -> {
                        callback.onResult(success, new JSONObject(), error);
                    });
                }
            }
        });
    }
}
