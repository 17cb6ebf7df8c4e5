/*
 * Dialog callback that, on the positive answer, opens the exact-address search screen with a
 * slide-up transition. It also keeps the action to resume afterwards on the activity. The negative
 * answer does nothing.
 */
package k.m.a.h3.storedetail;

import android.content.Intent;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;

public class AddressSelectCallback implements BaseActivity.DialogCallback {
  public final StoreActivitiesDetailActivity activity;
  public final Runnable runnable;

  public AddressSelectCallback(StoreActivitiesDetailActivity activity, Runnable runnable) {
    this.activity = activity;
    this.runnable = runnable;
  }

  @Override
  public void onPositive() {
    // The runnable is stored in pendingAction before the search screen starts, so it is already in
    // place when that screen returns under request code 21.
    activity.pendingAction = runnable;
    AnalyticsLogger.logEvent(activity, AnalyticsLogger.storeListAddressInputEvent);
    Intent intent = new Intent().setClass(activity, SearchExactAddressActivity.class);
    intent.putExtra("EXTRA_FROM", "FROM_SELECT_LOCATION");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivityForResult(intent, 21);
    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
  }

  @Override
  public void onNegative() {

  }
}
