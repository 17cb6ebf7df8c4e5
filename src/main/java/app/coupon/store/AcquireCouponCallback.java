/*
 * Builds a UserCoupon from a JSON object response and hands it, with the success flag and
 * ApiError, to the listener on the main thread.
 */
package app.coupon.store;

import com.norladex.comCommunity.model.coupon.UserCoupon;

import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class AcquireCouponCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public AcquireCouponCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String service, String url) {
        // The log line is prefixed so this request can be told apart from other responses in the
        // debug log.
        DebugLog.log("addAcquireCoupon=" + url);

        ApiClient.parseObjectResponse(url, new ApiClient.JsonObjectCallback() {
            @Override
            public void onResult(final Boolean success, JSONObject responseData, final ApiClient.ApiError apiError) {
                // Stays null on failure, so listeners must handle a null coupon when success is
                // false.
                UserCoupon userCoupon = null;

                if (success) {
                    userCoupon = new UserCoupon(responseData);
                }

                if (listener != null) {
                    final UserCoupon result = userCoupon;

                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(success, result, apiError);
                        }
                    });
                }
            }
        });
    }
}
