/*
 * Adapter listener that turns store-row clicks into navigation from StoreActivitiesDetailActivity.
 * Rows that match the current landmark go to the store menu after a detailed-address check. Other
 * rows open a view-only menu.
 */
package k.m.a.h3.storedetail;

import android.content.Intent;

import app.community.storage.ToBuyApi;
import app.analytics.AnalyticsLogger;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.OnlyLookStoreMenuActivity;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

public class StoreDetailActivityHolder implements StoreDetailAdapter.StoreDetailAdapterListener {
  public final StoreActivitiesDetailActivity activity;

  public StoreDetailActivityHolder(StoreActivitiesDetailActivity activity) {
    this.activity = activity;
  }

  /**
   * Logs the explore click, reports the click to ToBuyApi and logs the list click with its
   * position and store id, all before choosing where to go.
   */
  public void onStoreListExploreClicked(final int positionInSource, final DeliveryStore item) {
    AnalyticsLogger.logEvent(activity, AnalyticsLogger.activityStoreListExploreClickEvent);
    ToBuyApi.logFromList(item.objectId, "clickFromList");
    AnalyticsLogger.logStoreClick(activity, AnalyticsLogger.storeListListClickEvent, positionInSource,
        item.objectId);
    // Without a house number, a confirm dialog asks the user to set an address. The runnable
    // handed to AddressSelectCallback, which calls checkStoreAndOpenMenu, is kept for after the
    // address step.
    if (activity.location.hasHouseNumber()) {
      activity.openStoreMenu(item, null, null);
    } else {
      activity.showConfirmText(activity.getString(R.string.require_detail_address_title),
          String.format(activity.getLocalizedString("require_detail_address_msg"), activity.location.getAddressDetail()),
          activity.getString(R.string.setting_address), new AddressSelectCallback(activity, new Runnable() {
            @Override
            public void run() {
              activity.checkStoreAndOpenMenu(item, null);
            }
          }));
    }
  }

  void onStoreListClicked(DeliveryStore item) {
    AnalyticsLogger.logEvent(activity, AnalyticsLogger.activityStoreListExploreClickEvent);
    // The store intent is built by the detail activity and then pointed at
    // OnlyLookStoreMenuActivity with setClass, keeping the extras it already carries.
    Intent intent = StoreActivitiesDetailActivity.accessBuildStoreIntent(activity, item);
    intent.setClass(activity, OnlyLookStoreMenuActivity.class);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
  }
}
