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

/**
 * Courier fee quote of an errand (purchase) order, used by the courier-busy push flow (app/listener).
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
}
