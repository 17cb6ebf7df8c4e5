/*
 * Parses a raw response into a JSON array via ApiClient.requestArray and builds a DeliveryLandmark
 * from each element. It then posts success, list and error to the ResultCallback on the main
 * handler, and logs the raw response and each element along the way.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryLandmark;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandmarkListener implements HttpClient.ResponseListener {
    public final ResultCallback listener;

    public LandmarkListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String callbackName, String response) {
        DebugLog.log(response);
        ApiClient.requestArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean success, JSONArray value, ApiClient.ApiError errorHandler) {
                // The list is non-null in every case and stays empty when success is false.
                ArrayList<DeliveryLandmark> landmarkList = new ArrayList<>();
                if (success) {
                    // One try wraps the whole loop, so an element that fails stops it. Landmarks
                    // built before that element stay in the list and later ones are lost. Example:
                    // three elements with a bad second one give a one-item list.
                    try {
                        for (int i = 0; i < value.length(); i++) {
                            // Each element is logged before it is parsed, so the last element
                            // logged before an error line is the one that failed.
                            DebugLog.log("DeliveryLandmark: jsonObject: pos: " + i + ": " + value.getJSONObject(i).toString());
                            JSONObject obj = value.getJSONObject(i);
                            landmarkList.add(new DeliveryLandmark(obj));
                        }
                        DebugLog.log("DeliveryLandmark: list: " + landmarkList.size());
                    } catch (Exception exception) {
                        DebugLog.log("DeliveryLandmark: error: " + exception.toString());
                    }
                }
                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // landmarkList is never reassigned, so the Runnable can capture it
                            // without a final copy.
                            listener.onResult(success, landmarkList, errorHandler);
                        }
                    });
                }
            }
        });
    }
}
