/*
 * Turns an HTTP response into a single DeliveryOrder. The response is parsed as a JSON array and
 * each element becomes a DeliveryOrder. The listener then gets the first one on the main thread,
 * with the success flag and any ApiError.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class DeliveryOrderListCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public DeliveryOrderListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String tag, String url) {
        DebugLog.log(url);

        ApiClient.parseArrayResponse(url, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(final Boolean success, JSONArray responseData, final ApiClient.ApiError apiError) {
                final ArrayList<DeliveryOrder> deliveryOrders = new ArrayList<DeliveryOrder>();

                // A bad element, or a null array, stops the loop and the orders parsed so far are
                // kept; the exception is only logged.
                try {
                    for (int i = 0; i < responseData.length(); i++) {
                        JSONObject jsonObject = responseData.getJSONObject(i);
                        deliveryOrders.add(new DeliveryOrder(jsonObject));
                    }
                } catch (Exception e) {
                    DebugLog.log(e.toString());
                }

                // only the first order is reported; an empty list counts as failure
                final boolean result = success && deliveryOrders.size() > 0;
                // A failure still hands the listener a blank DeliveryOrder, never null, so callers
                // can read fields without a null check; three parsed orders with success true
                // yield the first of them.
                final DeliveryOrder order = result ? deliveryOrders.get(0) : new DeliveryOrder();

                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result, order, apiError);
                        }
                    });
                }
            }
        });
    }
}
