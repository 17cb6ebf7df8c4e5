/*
 * Parses a JSON object response into a DeliveryOrder and passes it to the listener on the main
 * thread with the parser's success flag and ApiError.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class OrderDetailCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public OrderDetailCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String tag, String url) {
        DebugLog.log(url);

        ApiClient.parseObjectResponse(url, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject responseData, final ApiClient.ApiError apiError) {
                // Unlike the blank-object pattern, the order starts as null and stays null when
                // the constructor throws.
                DeliveryOrder deliveryOrder = null;

                try {
                    // The constructor runs even when success is false; the exception, if any, is
                    // swallowed without logging.
                    deliveryOrder = new DeliveryOrder(responseData);
                } catch (Exception e) {
                }

                if (listener != null) {
                    final DeliveryOrder order = deliveryOrder;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Listeners must accept a null order, whatever the success flag says.
                            listener.onResult(success, order, apiError);
                        }
                    });
                }
            }
        });
    }
}
