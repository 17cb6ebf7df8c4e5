/*
 * Parses an HTTP response as one JSON object and reports it to the listener as a DeliveryGroupBuy
 * on the main thread, along with the parser's success flag and ApiError.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class GroupBuyDetailCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public GroupBuyDetailCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String tag, String url) {
        DebugLog.log(url);

        ApiClient.parseObjectResponse(url, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject responseData, final ApiClient.ApiError apiError) {
                // Starts as a blank group buy, so a failure or a constructor exception still hands
                // the listener a non-null object.
                DeliveryGroupBuy groupBuy = new DeliveryGroupBuy();
                if (success) {
                    try {
                        groupBuy = new DeliveryGroupBuy(responseData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables.
                    final DeliveryGroupBuy result = groupBuy;
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The success flag passed on is the parser's own, even when building
                            // the object threw.
                            listener.onResult(success, result, apiError);
                        }
                    });
                }
            }
        });
    }
}
