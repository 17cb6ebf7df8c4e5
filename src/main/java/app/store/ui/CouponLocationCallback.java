/*
 * Handles the location lookup response for the coupon store screen. On success it parses the
 * landmark, region, stores and color tags into the activity on a new worker thread. It then posts
 * an adapter refresh to the UI thread and hides the loading indicator, whether or not the lookup
 * succeeded.
 */
package app.store.ui;

import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import org.json.JSONObject;

public class CouponLocationCallback implements ResultCallback<JSONObject> {
    public final CouponEffectiveStoresActivity activity;
    public final DeliveryLocation location;
    public CouponLocationCallback(CouponEffectiveStoresActivity activity, DeliveryLocation location) {
        this.activity = activity;
        this.location = location;
    }


    @Override
    public void onResult(boolean success, JSONObject result, ApiClient.ApiError error) {
        // Parse data on background thread, then swap UI
        new Thread(() -> {
            // On failure nothing is parsed, but the list is still refreshed and the spinner still
            // hidden.
            if (success) {
                CouponEffectiveStoresActivity.parseLandmark(activity, location, result);
                CouponEffectiveStoresActivity.parseRegion(activity, result);
                CouponEffectiveStoresActivity.parseStores(activity, result);
                CouponEffectiveStoresActivity.parseColorTags(activity, result);
            }


            // RecyclerView adapters must be notified on the main thread, so the refresh is posted
            // back after parsing finishes.
            activity.runOnUiThread(() -> {

                activity.storeAdapter.notifyDataSetChanged();
            });

            activity.getRootHelper().hideLoading();
        }).start();
    }
}
