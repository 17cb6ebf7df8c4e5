/*
 * Marks a Norladex order as connected with its store on the server, then dials the store's
 * ordering phone. The update is sent with a response handler that ignores the reply. The call
 * starts right after the update is sent and does not wait for that request to finish.
 */
package app.delivery.orderdetail;

import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.community.api.ApiClient;
import app.community.storage.EmptyResponseHandler;
import app.delivery.order.DeliveryOrderDetailActivity;
import app.helper.HttpHelper;
import app.update.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class NorladexConnectionRunnable implements Runnable {
    public final NorladexDeliveryOrderDetailActivity activity;

    public NorladexConnectionRunnable(NorladexDeliveryOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String id = ((BaseModel) activity.order).objectId;
        // The ':orderId' placeholder is replaced with the order's objectId; for id 'a1' the path
        // becomes toBuyOrders/a1/connectionWithStore after the base URL.
        String url = HttpHelper.concatAndReplace(new StringBuilder(),
                ApiClient.baseUrl,
                "toBuyOrders/:orderId/connectionWithStore",
                ":orderId", id);

        HashMap<String, String> headers = new HashMap<>();
        // Passes the headers map and the 'Authorization' key, and returns the JSON body that the
        // connection flag is then added to.
        JSONObject params = HttpHelper.prepareAuthorizedRequest(LoginUser.instance,
                headers, "Authorization");

        try {
            params.put("isConnectionWithStore", true);
        } catch (JSONException e) {}

        HttpClient.update(url, params, headers,
                new EmptyResponseHandler());

        DeliveryOrderDetailActivity orderActivity = activity;
        orderActivity.callCourier(
                orderActivity.order.deliveryStore.getOrderingPhone());
    }
}
