package app.utils;

import com.norladex.comCommunity.model.user.LoginUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.OrderDetailCallback;
import app.update.HttpClient;

/**
 * Order updates of the purchase (customer-purchase) order screen.
 */
public class ResourceUtils {

    /**
     * Saves a purchase order's newly quoted fee: the expected delivery time and the shipment fee
     * are patched onto the order, and the updated order goes to the callback.
     */
    public static void updatePurchaseFee(String orderId, String expectedTime, int shipmentNum, ResultCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject json = new JSONObject();
        try {
            json.put("expectedTime", expectedTime);
            json.put("shipmentNum", shipmentNum);
        } catch (JSONException ignored) {
        }
        HttpClient.patch(ApiClient.baseUrl + "toBuyOrders/:orderId".replace(":orderId", orderId), json, headers,
                new OrderDetailCallback(callback));
    }
}
