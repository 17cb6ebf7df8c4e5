/*
 * Parses a response's JSON array of notices into StoreActivities objects. The list is posted, with
 * the success flag and error, to the listener on AppContext.mainHandler; the logic matches
 * StoreActivitiesCallback.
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
import org.json.JSONException;
import org.json.JSONObject;

public class StoreNoticeListCallback implements ResponseHandler {
    public final ResultCallback listener;

    public StoreNoticeListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String requestUrl, String response) {
        DebugLog.log(response);
        ApiClient.getArray(response, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(Boolean success, JSONArray items, ApiClient.ApiError error) {
                DebugLog.log("getToBuyStoreNotices" + items);
                ArrayList<StoreActivities> notices = new ArrayList<>();
                DebugLog.log("getActivitiesList=" + notices);
                // Parses regardless of success, and a null array gives an empty list. The null
                // check must come before items.length() to avoid a NullPointerException.
                for (int i = 0; items != null && i < items.length(); ++i) {
                    // Each entry has its own try, so an entry throwing JSONException is printed
                    // and skipped while later ones are still read.
                    try {
                        JSONObject json = items.getJSONObject(i);
                        notices.add(new StoreActivities(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, notices, error);
                        }
                    });
                }
            }
        });
    }
}
