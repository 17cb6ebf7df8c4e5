/*
 * Turns an HTTP response body into a list of DeliveryOrder objects and hands it to a
 * ResultCallback on the main thread. onResponse logs the raw body and gives it to
 * ApiClient.requestArray, whose callback builds one DeliveryOrder per array element. The list, a
 * success flag and the ApiClient error then go to the listener together.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryOrder;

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

public class DeliveryOrderArrayCallback implements HttpClient.Callback {

    public final ResultCallback listener;

    public DeliveryOrderArrayCallback(
            ResultCallback listener) {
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

                final ArrayList<DeliveryOrder> ret
                        = new ArrayList<>();

                boolean parsed = true;
                try {

                    // Parsing is attempted whatever the success flag says; a null result or a bad
                    // element throws, ends the loop, and keeps only the orders added before it.
                    for (int i = 0; i < result.length(); i++) {

                        DebugLog.log("DeliveryOrder: jsonObject: pos: " + i + ": "
                                + result.getJSONObject(i).toString());

                        JSONObject jobj = result.getJSONObject(i);
                        DeliveryOrder item
                                = new DeliveryOrder(jobj);
                        ret.add(item);
                    }

                    DebugLog.log("DeliveryOrder: list: " + ret.size());

                } catch (Exception e) {

                    DebugLog.log("DeliveryOrder: error: " + e.toString());
                    parsed = false;
                }

                // The delivered flag can only drop, never rise: e.g. success true with element 2
                // failing gives ok false and a list holding elements 0 and 1, while success false
                // stays false.
                final Boolean ok = parsed ? success : Boolean.FALSE;

                // Delivery happens on the main thread, with success reported false if parsing failed.
                if(listener != null) {

                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            listener.onResult(ok, ret, error);
                        }
                    });
                }
            }
        });
    }
}
