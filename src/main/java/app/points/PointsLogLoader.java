/*
 * Fetches one page of points log entries. It builds an authorized JSON body with paging, an
 * optional type filter and an optional order number, then posts it to the pointsLogs endpoint.
 * Each element of the returned array becomes a PointsLog, and the list is handed to the callback
 * on the main thread.
 */
package app.points;

import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.helper.HttpHelper;
import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsLogLoader {

    /**
     * skip is an offset into the logs and the page size is fixed at 20, so the next page uses skip
     * + 20. refOrderId must not be null, because only JSONException is caught around the isEmpty
     * call.
     */
    public static void requestPointsLogs(int skip, ArrayList<String> types, String refOrderId, final ResultCallback<List<PointsLog>> callback){
        JSONObject requestBodyJson = null;
        HashMap<String,String> headers = new HashMap<>();
        // Both the request body and the headers come from this call; the paging and filter fields
        // are added to that body.
        requestBodyJson = HttpHelper.createAuthJson(LoginUser.instance, headers, "Authorization");
        String url = HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "pointsLogs");

        try{

            requestBodyJson.put("skip", skip);
            requestBodyJson.put("limit", 20);

            JSONArray typesJsonArray = new JSONArray(types);
            // An empty types list sends no types key at all.
            if (typesJsonArray.length() >0)
                requestBodyJson.put("types", typesJsonArray);
            
            // An empty order id leaves orderNo out of the body.
            if (!refOrderId.isEmpty())
                requestBodyJson.put("orderNo", refOrderId);

        }catch(JSONException jsonError){
            jsonError.printStackTrace();
        }

        HttpClient.postJson(url, requestBodyJson, headers, new HttpClient.Callback() {
            @Override
            public void onResponse(String tag, String responseString) {
                DebugLog.log(responseString);
                ApiClient.parseArrayResponse(responseString, new ApiClient.ArrayCallback() {
                    @Override
                    public void onResult(Boolean success, JSONArray jsonArray, ApiClient.ApiError error) {
                        // The list is created before the success check, so the callback always
                        // gets a list, and it is empty on failure. If one element is not an
                        // object, the loop stops and the entries read before it are kept.
                        ArrayList<PointsLog> loadedLogs = new ArrayList<>();

                        if (success) {
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PointsLog log = new PointsLog(jsonArray.getJSONObject(i));
                                    loadedLogs.add(log);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null){
                            final Boolean finalSuccess = success;
                            // Posting to the main handler lets the callback touch the UI.
                            AppContext.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(finalSuccess, loadedLogs, error);
                                }
                            });

                        }
                    }
                });
            }
        });

    }

}
