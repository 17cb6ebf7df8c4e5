/*
 * Converts a JSON array response into a list of DeliveryOrderFeedback objects and delivers it to a
 * ResultCallback on the main thread. ApiClient.requestArray supplies the success flag, array and
 * error, and each element is parsed in order and appended. The success flag is passed on as given,
 * however far parsing got.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.feedback.DeliveryOrderFeedback;

import java.util.ArrayList;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryOrderFeedbackListHandler implements HttpClient.ResponseListener {
    public final ResultCallback callback;

    public DeliveryOrderFeedbackListHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String url, String response) {
        DebugLog.log(response);
        ApiClient.requestArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(final Boolean success, JSONArray listJSONArray, final ApiClient.ApiError error) {
                final ArrayList<DeliveryOrderFeedback> list = new ArrayList<>();

                // Runs even when the request failed. A null array throws on length(), which lands
                // in the catch and leaves the list empty.
                try {
                    DebugLog.log("listJSONArray=" + listJSONArray);
                    for (int i = 0; i < listJSONArray.length(); i++) {
                        DebugLog.log("DeliveryTag: jsonObject: pos: " + i + ": " + listJSONArray.getJSONObject(i).toString());
                        JSONObject jsonObject = listJSONArray.getJSONObject(i);
                        DeliveryOrderFeedback deliveryMenuItem = new DeliveryOrderFeedback(jsonObject);
                        list.add(deliveryMenuItem);
                    }
                    DebugLog.log("DeliveryTag: list: " + list.size());
                } catch (Exception e) {
                    DebugLog.log("DeliveryTag: error: " + e.toString());
                }
                if(callback != null){
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, list, error);
                        }
                    });
                }
            }
        });
    }
}
