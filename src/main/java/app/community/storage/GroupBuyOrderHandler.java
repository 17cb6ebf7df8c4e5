/*
 * Turns an HTTP response body into a DeliveryGroupBuyOrder and delivers it to a ResultCallback on
 * the main thread. ApiClient.requestJsonObject decides success and yields the JSON object, which
 * is only parsed on success.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class GroupBuyOrderHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public GroupBuyOrderHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject result, final ApiClient.ApiError error) {
                // Defaults to an empty order, so the callback receives a non-null object when the
                // request failed or the constructor threw.
                DeliveryGroupBuyOrder groupBuyOrder = new DeliveryGroupBuyOrder();
                if (success)
                {
                    try{
                        groupBuyOrder=new DeliveryGroupBuyOrder(result);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(callback != null) {
                    final DeliveryGroupBuyOrder finalOrder = groupBuyOrder;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, finalOrder, error);
                        }
                    });
                }
            }
        });
    }
}
