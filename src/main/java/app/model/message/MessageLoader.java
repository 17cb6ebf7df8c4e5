/*
 * Fetches one page of push messages for the logged-in user. loadMessages builds an authorized
 * request body with skip and a fixed limit of 50, and posts it to the pushContents endpoint. It
 * parses the reply as a JSON array, converts each element to a PushContent and hands the list to
 * the callback on the main thread.
 */
package app.model.message;

import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;

import app.community.api.ApiClient;
import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageLoader {
    public static void loadMessages(int skip, final ResultCallback<ArrayList<PushContent>> callback) {
        HashMap<String, String> headers = new HashMap<String, String>();
        JSONObject body = HttpHelper.buildRequestBody(LoginUser.instance, headers, "Authorization");
        try {
            // skip is the offset into the list, so with pages of 50 the second page uses skip 50
            // and the third uses skip 100.
            body.put("skip", skip);
            body.put("limit", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "pushContents"), body, headers, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(String s, String response) {
                DebugLog.log(response);
                ApiClient.parseArray(response, new ApiClient.ArrayCallback() {
                    @Override
                    public void onResult(final Boolean success, JSONArray array, final ApiClient.ApiError error) {
                        // Empty on failure, so the callback always receives a non-null list.
                        final ArrayList<PushContent> result = new ArrayList<PushContent>();
                        if (success) {
                            // One try wraps the whole loop, so a bad element stops the conversion
                            // but keeps the earlier ones. For example, a failure at index 3
                            // returns items 0 to 2.
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    final PushContent message = new PushContent(array.getJSONObject(i));
                                    result.add(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            AppContext.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(success, result, error);
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
