/*
 * Parses an HTTP response into one DeliveryOrder read from the toBuyOrder field and posts it, with
 * a success flag and the ApiClient error, to the listener on the main thread. The order is built
 * only when ApiClient reports success; the listener always gets a non-null order.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.community.api.ApiClient;
import app.community.api.ApiClient.ApiError;
import app.community.api.ApiClient.JsonObjectCallback;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class ToBuyOrderCallbackV2 implements HttpClient.Callback {

    public final ResultCallback listener;

    public ToBuyOrderCallbackV2(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String url, String data) {

        DebugLog.log(data);

        ApiClient.requestObject(data, new JsonObjectCallback() {

            @Override
            public void onResult(final Boolean success,
                                 final JSONObject object,
                                 final ApiError error) {

                DeliveryOrder ret = new DeliveryOrder();
                // ok starts as the API flag and is lowered only by a parse failure; e.g. success
                // true with toBuyOrder missing gives ok false and the empty order from above.
                Boolean ok = success;

                if(success == true) {
                    try {
                        ret = new DeliveryOrder(
                                object.getJSONObject("toBuyOrder"));

                    } catch (Exception e) {
                        // String.valueOf logs the exception's toString text.
                        DebugLog.log(String.valueOf(e));
                        ok = false;
                    }
                }

                if(listener != null) {

                    // Final copies let the Runnable capture values that were reassigned above.
                    final DeliveryOrder finalRet = ret;
                    final Boolean finalOk = ok;

                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            listener.onResult(finalOk, finalRet, error);
                        }
                    });
                }
            }
        });
    }
}
