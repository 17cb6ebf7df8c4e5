/*
 * Parses a JSON array response into DeliveryStore objects and gives the whole list to the listener
 * on the main thread, with the parser's success flag and ApiError.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;

public class StoreListCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public StoreListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String tag, String url) {
        ApiClient.parseArrayResponse(url, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(final Boolean success, JSONArray responseData, final ApiClient.ApiError apiError) {
                // Filled whatever success says; a null array leaves it empty, so the listener
                // always gets a list, never null.
                final ArrayList<DeliveryStore> list = new ArrayList<DeliveryStore>();

                // each store is inserted at the front, so the list ends up reversed
                for (int i = 0; responseData != null && i < responseData.length(); i++) {
                    // The try is per element, so one bad entry is skipped silently and the rest
                    // still load; for input [a, bad, c] the list is [c, a].
                    try {
                        JSONObject jsonObject = responseData.getJSONObject(i);
                        list.add(0, new DeliveryStore(jsonObject));
                    } catch (Exception e) {
                    }
                }

                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, list, apiError);
                        }
                    });
                }
            }
        });
    }
}
