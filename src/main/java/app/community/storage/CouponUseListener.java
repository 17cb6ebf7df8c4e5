/*
 * Parses a raw coupon-use response through ApiClient.requestObject and builds a CouponUseResult
 * from the JSON. It then passes success, result and error to the ResultCallback on the main
 * handler. With a null listener the result is built and then dropped.
 */
package app.community.storage;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class CouponUseListener implements HttpClient.ResponseListener {
    public final ResultCallback listener;

    public CouponUseListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String callbackName, String response) {
        DebugLog.log(response);
        ApiClient.requestObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(Boolean success, JSONObject value, ApiClient.ApiError errorHandler) {
                // Left null if the constructor throws, and the listener then receives null.
                CouponUseResult result = null;
                try {
                    result = new CouponUseResult(value);
                } catch (Exception exception) {
                }
                if (listener != null) {
                    // Copied to a final local so the posted Runnable can capture it.
                    final CouponUseResult finalResult = result;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, finalResult, errorHandler);
                        }
                    });
                }
            }
        });
    }
}
