/*
 * Converts an HTTP response into a list of DeliveryGroupBuy items and delivers it to a
 * ResultCallback on the main thread. The body goes through ApiClient.requestArray; elements are
 * parsed only when success is true, and the flag and error are passed on unchanged.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.community.api.ApiClient.ApiError;
import app.community.api.ApiClient.ArrayCallback;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyListCallback implements HttpClient.Callback {

    public final ResultCallback listener;

    public GroupBuyListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String url, String data) {

        DebugLog.log(data);

        ApiClient.requestArray(data, new ArrayCallback() {

            @Override
            public void onResult(final Boolean success,
                                 final JSONArray result,
                                 final ApiError error) {

                // Final so the posted Runnable can capture it; the listener gets this empty list
                // when success is not true.
                final ArrayList<DeliveryGroupBuy> ret
                        = new ArrayList<>();

                if(success == true) {

                    try {

                        // A parse failure does not change the flag: three elements with the third
                        // failing give success true with two items.
                        for (int i = 0; i < result.length(); i++) {

                            // Log lines for this list use the DeliveryStore prefix, so search logs
                            // under that tag.
                            DebugLog.log("DeliveryStore: jsonObject: pos: " + i + ": "
                            + result.getJSONObject(i).toString());

                            JSONObject jobj = result.getJSONObject(i);
                            DeliveryGroupBuy item
                                    = new DeliveryGroupBuy(jobj);
                            ret.add(item);
                        }

                        DebugLog.log("DeliveryStore: list: " + ret.size());

                    } catch (Exception e) {

                        DebugLog.log("DeliveryStore: error: " + e.toString());
                        e.printStackTrace();
                    }
                }

                if(listener != null) {

                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            listener.onResult(success, ret, error);
                        }
                    });
                }
            }
        });
    }
}
