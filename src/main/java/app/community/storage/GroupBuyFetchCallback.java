/*
 * Reads a group buy nested under the "groupBuy" key of a JSON object response and reports it to
 * the listener on the main thread.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class GroupBuyFetchCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public GroupBuyFetchCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String tag, String url) {
        DebugLog.log(url);

        ApiClient.parseObjectResponse(url, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject responseData, final ApiClient.ApiError apiError) {
                try {
                    // Parsing runs whatever the success flag says; a null response, a missing
                    // "groupBuy" key or a constructor failure all land in the catch below.
                    DeliveryGroupBuy groupBuy = new DeliveryGroupBuy(responseData.getJSONObject("groupBuy"));
                    if (listener != null) {
                        AppContext.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(success, groupBuy, apiError);
                            }
                        });
                    }
                } catch (Exception e) {
                    // On any parse failure the listener gets false and a null group buy, unlike
                    // the other group buy callbacks that hand over a blank object; the ApiError is
                    // still passed on.
                    if (listener != null) {
                        AppContext.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(false, null, apiError);
                            }
                        });
                    }
                }
            }
        });
    }
}
