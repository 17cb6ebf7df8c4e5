/*
 * Parses a response's JSON array into StoreActivities objects only when the call succeeded. The
 * list is then posted, with the success flag and error, to the listener on AppContext.mainHandler.
 */
package k.m.a.p3.callbacks;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import app.update.HttpClient.ResponseHandler;
import app.util.AppContext;
import app.util.DebugLog;

import com.norladex.comCommunity.model.activities.StoreActivities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivitiesListCallback implements ResponseHandler {
    public final ResultCallback listener;

    public StoreActivitiesListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String requestUrl, String response) {
        ApiClient.getArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean success, JSONArray json, ApiClient.ApiError error) {
                // An unsuccessful call leaves this empty rather than null.
                ArrayList<StoreActivities> list = new ArrayList<>();
                if (success) {
                    // One try wraps the whole loop, so the first failing entry ends parsing. With
                    // five entries and a bad third one, the listener gets only the first two. The
                    // exception is logged rather than reported through error.
                    try {
                        for (int i = 0; i < json.length(); ++i) {
                            JSONObject info = json.getJSONObject(i);
                            list.add(new StoreActivities(info));
                        }
                        DebugLog.log("Activities: list: " + list.size());
                    } catch (Exception e) {
                        DebugLog.log("Activities: error: " + e.toString());
                        e.printStackTrace();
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
