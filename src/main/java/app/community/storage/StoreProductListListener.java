/*
 * Parses a raw response into a JSON array via ApiClient.requestArray and builds a
 * DeliveryStoreProduct from each element. It then posts success, list and error to the
 * ResultCallback on the main handler, logging the raw response, every element and the final count
 * or exception.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryStoreProduct;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreProductListListener implements HttpClient.ResponseListener {
    public final ResultCallback listener;

    public StoreProductListListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String callbackName, String response) {
        DebugLog.log(response);
        ApiClient.requestArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean success, JSONArray value, ApiClient.ApiError errorHandler) {
                // Non-null in every case and empty when success is false, so callers can iterate
                // without a null check.
                ArrayList<DeliveryStoreProduct> productList = new ArrayList<>();
                if (success) {
                    // One try wraps the loop, so a product that fails to parse ends it. Earlier
                    // products stay in the list and later ones are dropped. Example: five elements
                    // with a bad fourth one give three products.
                    try {
                        for (int i = 0; i < value.length(); i++) {
                            // Logging each element before parsing shows which position failed when
                            // an error line follows.
                            DebugLog.log("getMenuListByStore: jsonObject: pos: " + i + ": " + value.getJSONObject(i).toString());
                            JSONObject obj = value.getJSONObject(i);
                            productList.add(new DeliveryStoreProduct(obj));
                        }
                        DebugLog.log("getMenuListByStore: list: " + productList.size());
                    } catch (Exception exception) {
                        DebugLog.log("getMenuListByStore: error: " + exception.toString());
                    }
                }
                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // productList is never reassigned, so the posted Runnable can capture
                            // it without a final copy.
                            listener.onResult(success, productList, errorHandler);
                        }
                    });
                }
            }
        });
    }
}
