/*
 * Gets a raw HTTP response body and hands it to ApiClient.requestObject for parsing. It wraps the
 * resulting JSON in a BuyPermission and then delivers success, payload and error to the caller's
 * ResultCallback through AppContext.mainHandler.
 */
package app.community.storage;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class BuyPermissionListener implements HttpClient.ResponseListener {
    public final ResultCallback listener;

    public BuyPermissionListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String callbackName, String response) {
        DebugLog.log(response);
        ApiClient.requestObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(Boolean success, JSONObject value, ApiClient.ApiError errorHandler) {
                // Stays null when the constructor throws, for example when value is null. The
                // callback must then cope with a null payload.
                BuyPermission payload = null;
                try {
                    payload = new BuyPermission(value);
                } catch (Exception exception) {
                }
                if (listener != null) {
                    // A final copy is needed because the anonymous Runnable can only capture final
                    // or effectively final locals, and payload is reassigned above.
                    final BuyPermission finalPayload = payload;
                    // Posting to the main handler means listener.onResult runs on that handler's
                    // thread rather than the thread requestObject called back on.
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, finalPayload, errorHandler);
                        }
                    });
                }
            }
        });
    }
}
