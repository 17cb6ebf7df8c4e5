/*
 * Applies the price multiple from a server response to the store list adapter, then redraws the
 * list.
 */
package app.store.ui;

import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import org.json.JSONObject;

public class CouponMultipleCallback implements ResultCallback<JSONObject> {
    public final CouponEffectiveStoresActivity activity;
    public CouponMultipleCallback(CouponEffectiveStoresActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResult(boolean success, JSONObject result, ApiClient.ApiError error) {
        // Falls back to 1.0 when the call fails or "multiple" is missing or not numeric; for
        // example {"multiple":1.5} yields 1.5.
        double multiple = 1.0;
        if (success) {
            try { multiple = result.getDouble("multiple"); } catch (Exception ignored) {}
        }
        activity.storeAdapter.priceMultiplier = multiple;
        activity.storeAdapter.notifyDataSetChanged();
    }
}
