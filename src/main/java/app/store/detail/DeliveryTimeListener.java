/*
 * Result callback that refreshes the owner activity's delivery-time alert. On success the cached
 * integer replaces maxExpectedHour; on failure the previous value is kept. In both cases both
 * alert lines are rewritten.
 */
package app.store.detail;

import com.norladex.comCommunity.R;

import app.callback2.ResultCallback;
import app.community.api.ApiClient.ApiError;
import app.cache.CacheEntry;

public class DeliveryTimeListener implements ResultCallback {

    public final DeliveryStoreMenuActivity.DeliveryHolder owner;


    public DeliveryTimeListener(DeliveryStoreMenuActivity.DeliveryHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isSuccessful, Object result, ApiError error) {
        // The cast runs before the success check, but the entry is only dereferenced on success,
        // so a failed call may pass null.
        @SuppressWarnings("unchecked")
        CacheEntry<Integer> cacheEntry = (CacheEntry<Integer>) result;
        if (isSuccessful) {
            owner.activity.maxExpectedHour = cacheEntry.value;
        }
        DeliveryStoreMenuActivity activity = owner.activity;
        activity.alertText.setText(activity.getString(R.string.remind_not_in_delivery_time, activity.maxExpectedHour));
        activity.alertSubText.setText(R.string.store_not_open_today);
    }
}
