/*
 * Opens the exact-address search screen when the user agrees to enter an address, and hands the
 * follow-up action to the coupon store activity. onPositive stores the runnable on the activity's
 * pendingAction field, logs the event, then starts the search screen for a result. onNegative does
 * nothing.
 */
package app.store.ui;

import android.content.Intent;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;

public class CouponAddressPickerCallback implements BaseActivity.DialogCallback {
    public final CouponEffectiveStoresActivity activity;
    public final Runnable onAddressPicked;
    public CouponAddressPickerCallback(CouponEffectiveStoresActivity activity, Runnable onAddressPicked) {
        this.activity = activity;
        this.onAddressPicked = onAddressPicked;
    }

    @Override
    public void onPositive() {
        // The runnable is stored before the search screen starts, so it is already on the activity
        // when the result comes back.
        activity.pendingAction = onAddressPicked;
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.storeListAddressInputEvent);
        Intent intent = new Intent().setClass(activity, SearchExactAddressActivity.class);
        intent.putExtra("EXTRA_FROM", "FROM_SELECT_LOCATION");
        // CLEAR_TOP means that if the search activity is already in the task, the activities above
        // it are cleared instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 21);
        // The transition override must follow startActivityForResult directly so that it applies
        // to this launch.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
    }

    @Override
    public void onNegative() {}
}
