/*
 * Parses a response holding a JSON array of delivery stores into an ArrayList of DeliveryStore.
 * The list goes to a listener through AppContext.mainHandler, together with the success flag and
 * error. Each store also gets its current region from the first entry of its landmark's "regions"
 * array, when that array is present and non-empty.
 */
package k.m.a.p3.callbacks;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import app.update.HttpClient.ResponseHandler;
import app.util.AppContext;

import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryStoreListCallback implements ResponseHandler {
    public final ResultCallback listener;

    public DeliveryStoreListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String requestUrl, String response) {
        ApiClient.getArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean success, JSONArray array, ApiClient.ApiError error) {
                // Stays empty when the call failed, so the listener always gets a list, never
                // null.
                ArrayList<DeliveryStore> list = new ArrayList<>();
                if (success) {
                    for (int i = 0; i < array.length(); ++i) {
                        // The try is per element: a bad entry is printed and skipped while the
                        // rest are still added, so three entries with a broken second one yield a
                        // list of two.
                        try {
                            JSONObject json = array.getJSONObject(i);
                            DeliveryStore store = new DeliveryStore(json);
                            if (json.has("landmark"))
                            {
                                JSONObject landmark = json.getJSONObject("landmark");
                                if (landmark.has("regions") &&
                                        landmark.getJSONArray("regions").length() > 0)
                                {
                                    // Only index 0 is used and later regions are ignored; a store
                                    // without a landmark, or with an empty regions array, keeps
                                    // currentRegion as DeliveryStore sets it.
                                    store.currentRegion = new DeliveryRegion(landmark.getJSONArray("regions").getJSONObject(0));
                                }
                            }
                            list.add(store);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }

                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, list, error);
                        }
                    });
                }
            }
        });
    }
}
