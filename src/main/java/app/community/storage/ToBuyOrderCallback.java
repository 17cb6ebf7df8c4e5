/*
 * Parses an HTTP response into one DeliveryOrder taken from the toBuyOrder field of the response
 * object and delivers it, with a success flag and the error, to the listener on the main thread.
 * The order is parsed only when ApiClient reports success.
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

public class ToBuyOrderCallback implements HttpClient.Callback {

    public final ResultCallback listener;

    public ToBuyOrderCallback(ResultCallback listener) {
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

                // Default empty order so the listener never receives null.
                DeliveryOrder ret = new DeliveryOrder();
                // A separate copy of the flag, so the delivered value can drop to false while a
                // false from ApiClient passes through as false; e.g. success true but no
                // toBuyOrder key makes getJSONObject throw and ok false.
                Boolean ok = success;

                if(success == true) {
                    try {
                        // Any parse failure is reported as a failed result, with the empty
                        // order from above delivered.
                        ret = new DeliveryOrder(
                                object.getJSONObject("toBuyOrder"));

                    } catch (Exception e) {
                        DebugLog.log(e.toString());
                        ok = false;
                    }
                }

                if(listener != null) {

                    // Final copies are needed because ret and ok are reassigned and the Runnable
                    // can only capture effectively final locals.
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
