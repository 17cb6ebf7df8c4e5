/*
 * Builds a DeliveryOrderFeedback from a JSON object response and passes it to a ResultCallback on
 * the main thread. ApiClient.requestJsonObject decides success, and only a successful result is
 * parsed.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.feedback.DeliveryOrderFeedback;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class OrderFeedbackHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public OrderFeedbackHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject result, final ApiClient.ApiError error) {
                // This empty default goes to the callback on request failure or a swallowed parse
                // error, so the callback never gets null.
                DeliveryOrderFeedback deliveryOrderFeedback=new DeliveryOrderFeedback();
                if (success)
                {
                    try{
                        deliveryOrderFeedback=new DeliveryOrderFeedback(result);
                    }catch(Exception ignored)
                    {

                    }
                }
                if(callback != null) {
                    // Copied into a final local so the posted Runnable can capture it, since the
                    // reassigned variable above cannot be captured.
                    final DeliveryOrderFeedback finalDeliveryOrderFeedback = deliveryOrderFeedback;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, finalDeliveryOrderFeedback, error);
                        }
                    });
                }
            }
        });
    }
}
