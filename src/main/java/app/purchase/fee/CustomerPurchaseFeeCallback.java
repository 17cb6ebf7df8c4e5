/*
 * Parses a JSON array response into one DeliveryCustomerPurchaseFee and posts it to the listener
 * on the main thread with the success flag and error.
 */
package app.purchase.fee;

import com.norladex.comCommunity.model.customerPurchase.DeliveryCustomerPurchaseFee;

import org.json.JSONArray;
import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class CustomerPurchaseFeeCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;


    public CustomerPurchaseFeeCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String service, String url) {
        DebugLog.log(url);

        ApiClient.parseArrayResponse(url, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(final Boolean success, JSONArray responseData, final ApiClient.ApiError error) {
                // Blank fallback: an empty array, success false, or a failure before the first
                // element leaves this instance as the result.
                DeliveryCustomerPurchaseFee customerPurchaseFee = new DeliveryCustomerPurchaseFee();
                if (success) {
                    // A failing element stops the loop, so the result is the last entry parsed
                    // before it; for [f1, f2, bad, f4] the listener gets f2.
                    try {
                        // the last entry of the array wins
                        for (int i = 0; i < responseData.length(); i++) {
                            JSONObject jsonObject = responseData.getJSONObject(i);
                            customerPurchaseFee = new DeliveryCustomerPurchaseFee(jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    // Final copy so the anonymous Runnable can capture it; the success flag passed
                    // on is the parser's own, even after an exception.
                    final DeliveryCustomerPurchaseFee result = customerPurchaseFee;

                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, result, error);
                        }
                    });
                }
            }
        });
    }
}
