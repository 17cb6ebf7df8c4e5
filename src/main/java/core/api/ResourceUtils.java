package core.api;

import com.norladex.comCommunity.model.user.LoginUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.helper.HttpHelper;
import app.purchase.fee.CustomerPurchaseFeeCallback;
import app.update.HttpClient;
import app.util.AppContext;

/**
 * Courier requests of an errand (purchase) order, used by the courier-busy push flow (app/listener).
 */
public class ResourceUtils {

    /**
     * The fee and delivery time a courier asks for carrying from the store to the receiver's place;
     * answers one DeliveryCustomerPurchaseFee (CustomerPurchaseFeeCallback).
     */
    public static void getPurchaseFee(String storeId, double lat, double lng, ResultCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        JSONObject params = HttpHelper.withAuthorization(LoginUser.instance, headers, "Authorization");
        try {
            params.put("toBuyStoreId", storeId);
            params.put("lat", lat);
            params.put("lng", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.get(ApiClient.baseUrl + "customerPurchaseFees", params, headers, new CustomerPurchaseFeeCallback(callback));
    }

    /** Calls a courier again for the order with the newly quoted delivery time and fee. */
    public static void callCourier(String orderId, String estimatedDeliveryTime, int shipValue, ResultCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        JSONObject params = HttpHelper.withAuthorization(LoginUser.instance, headers, "Authorization");
        try {
            params.put("expectedTime", estimatedDeliveryTime);
            params.put("shipmentNum", shipValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.patch((ApiClient.baseUrl + "toBuyOrders/:orderId/callCourier").replace(":orderId", orderId), params, headers,
                (url, body) -> ApiClient.parseObjectResponse(body, (success, json, error) ->
                        AppContext.mainHandler.post(() -> callback.onResult(success, json, error))));
    }
}
