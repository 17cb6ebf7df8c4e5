/*
 * Turns a JSON array response into a list of UserCoupon objects and posts it to the listener on
 * the main thread with the success flag and ApiError.
 */
package app.coupon.store;

import com.norladex.comCommunity.model.coupon.UserCoupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.update.HttpClient;
import app.util.AppContext;
import app.util.DebugLog;

public class CouponListCallback implements HttpClient.RequestListener {
    public final ResultCallback listener;

    public CouponListCallback(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String service, String url) {
        DebugLog.log(url);

        ApiClient.parseArrayResponse(url, new ApiClient.ArrayCallback() {
            @Override
            public void onResult(final Boolean success, JSONArray responseData, final ApiClient.ApiError apiError) {
                // The listener always gets this list, never null; it stays empty when success is
                // false.
                final ArrayList<UserCoupon> list = new ArrayList<UserCoupon>();

                if (success) {
                    DebugLog.log("getCouponPList=" + responseData);

                    for (int i = 0; i < responseData.length(); i++) {
                        // Each element has its own try, so a non-object entry is printed and
                        // skipped while the rest load; for [c1, 5, c2] the list is [c1, c2].
                        try {
                            JSONObject couponObj = responseData.getJSONObject(i);
                            list.add(new UserCoupon(couponObj));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (listener != null) {
                    AppContext.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The success flag is passed unchanged, even when some entries were
                            // skipped.
                            listener.onResult(success, list, apiError);
                        }
                    });
                }
            }
        });
    }
}
