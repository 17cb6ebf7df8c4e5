/*
 * Converts a JSON object response into a DeliveryStore and delivers it to a ResultCallback on the
 * main thread. The DeliveryStore constructor is tried whatever success ApiClient.requestJsonObject
 * reported. If it throws, the callback gets false and null along with the original error.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryStore;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONObject;

public class StoreDetailHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public StoreDetailHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.requestJsonObject(response, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject result, final ApiClient.ApiError error) {
                try {
                    // There is no success check here. If the request failed but the result still
                    // parses, the callback gets success false together with a store.
                    DeliveryStore deliveryStore = new DeliveryStore(result);

                    if(callback != null) {
                        AppContext.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(success, deliveryStore, error);
                            }
                        });
                    }

                }catch(Exception e) {
                    // Any exception from construction becomes success false and a null store, and
                    // the API error is kept.
                    if(callback != null) {
                        AppContext.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, null, error);
                            }
                        });
                    }
                }
            }
        });
    }
}
