/*
 * Parses a raw response into a JSON object via ApiClient.requestObject and, on success, builds a
 * DeliveryOrder from it. It then posts success, order and error to the ResultCallback on the main
 * handler.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class DeliveryOrderListener implements HttpClient.ResponseListener {
    public final ResultCallback listener;

    public DeliveryOrderListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String callbackName, String response) {
        DebugLog.log(response);
        ApiClient.requestObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(Boolean success, JSONObject value, ApiClient.ApiError errorHandler) {
                // Starts as an empty DeliveryOrder, so the callback gets a non-null order on
                // failure or when parsing throws. Because the assignment runs only after the
                // constructor returns, a half-parsed order is not kept.
                DeliveryOrder order = new DeliveryOrder();
                if (success) {
                    try {
                        order = new DeliveryOrder(value);
                    } catch (Exception exception) {
                    }
                }
                if (listener != null) {
                    // Final copy for the Runnable, needed because order may be reassigned above.
                    final DeliveryOrder finalOrder = order;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, finalOrder, errorHandler);
                        }
                    });
                }
            }
        });
    }
}
