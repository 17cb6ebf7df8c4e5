/*
 * Parses a raw response into a JSON array via ApiClient.requestArray and builds a DeliveryStore
 * per element. It then posts success, list and error to the ResultCallback on the main handler.
 * Only the final count or the exception is logged; the raw response is not.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreListListener implements HttpClient.ResponseListener {
    public final ResultCallback listener;

    public StoreListListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String callbackName, String response) {
        ApiClient.requestArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean success, JSONArray value, ApiClient.ApiError errorHandler) {
                // Non-null in every case and empty when success is false.
                ArrayList<DeliveryStore> storeList = new ArrayList<>();
                if (success) {
                    // A single try covers the loop, so the first element that fails to parse ends
                    // it. Example: four elements with a bad third one give a list of two stores,
                    // and only the exception is logged.
                    try {
                        for (int i = 0; i < value.length(); i++) {
                            JSONObject obj = value.getJSONObject(i);
                            storeList.add(new DeliveryStore(obj));
                        }
                        DebugLog.log("DeliveryStore: list: " + storeList.size());
                    } catch (Exception exception) {
                        DebugLog.log("DeliveryStore: error: " + exception.toString());
                    }
                }
                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // storeList is never reassigned, so the Runnable can capture it
                            // directly.
                            listener.onResult(success, storeList, errorHandler);
                        }
                    });
                }
            }
        });
    }
}
