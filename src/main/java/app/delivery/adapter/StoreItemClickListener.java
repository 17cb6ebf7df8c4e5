/*
 * Handles a tap on a store row in the store search result list. The tap either hands the store
 * back to the caller, opens one of two menu screens, or reports the store as unavailable.
 * StoreListWithActivitiesAdapter passes the row's cache flag as fromSearchResult. Chain siblings
 * come from the adapter's storesByChain map, keyed by the chain store's objectId. The adapter's
 * listener must be a StoreResultCallbacks, whose activity field supplies the screen that launches
 * menus.
 */
package app.delivery.adapter;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.SearchStoreResultActivity;
import com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import app.ui.StoreResultCallbacks;
import app.analytics.AnalyticsLogger;
import app.community.storage.ToBuyApi;

public class StoreItemClickListener implements View.OnClickListener {

  public final StoreListWithActivitiesAdapter adapter;
  public final DeliveryStore store;
  public final boolean fromSearchResult;
  public final int position;

  public StoreItemClickListener(
      final StoreListWithActivitiesAdapter adapter,
      final DeliveryStore store, boolean fromSearchResult, int position) {
    this.adapter = adapter;
    this.store = store;
    this.fromSearchResult = fromSearchResult;
    this.position = position;
  }

  @Override
  public void onClick(final View view) {
    // A store without a chain store leaves stores null, which sends the tap down the single-store
    // path.
    final BaseModel chainStoreModel = this.store.chainStore;
    ArrayList<DeliveryStore> stores = null;
    if (chainStoreModel != null) {
      stores = adapter.storesByChain.get(chainStoreModel.objectId);
    }

    // Chain siblings are offered only when prices are visible; for example, a chain store with two
    // siblings and pricesVisible false still takes this first branch.
    if (stores == null || !adapter.pricesVisible) {
      if (adapter.listener != null) {
        if (this.fromSearchResult) {
          final StoreResultCallbacks callbacks = (StoreResultCallbacks) adapter.listener;
          // Statistics and the analytics click event are recorded before any navigation, including
          // the hand-back case.
          ToBuyApi.postStatistics(this.store.objectId, "clickFromList");
          AnalyticsLogger.logStoreClick(callbacks.activity, AnalyticsLogger.STORE_LIST_CLICK,
                  this.position, this.store.objectId);
          final SearchStoreResultActivity activity = callbacks.activity;
          if (activity.needGetOneStore) {
            // hand the chosen store back to the caller instead of opening its menu
            Intent intent = new Intent();
            intent.putExtra("RESULT_GET_STORE", this.store);
            intent.setAction("ACTION_ALREADY_SELECTED_ONE_STORE");
            callbacks.activity.setResult(android.app.Activity.RESULT_OK, intent);
            callbacks.activity.finish();
          } else if (activity.deliveryLocation.hasHouseNumber()) {
            // Stores not delivered by the store open the normal menu, and stores delivered by the
            // store open the image menu; both slide in from the bottom.
            if (!this.store.isDeliveryByStore) {
              Intent intent = activity.buildSelectStoreIntent(this.store);
              intent.setClass(activity, NormalDeliveryStoreMenuActivity.class);
              activity.startActivityForResult(intent, 30);
              activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
            } else {
              Intent intent = activity.buildSelectStoreIntent(this.store);
              intent.setClass(activity, DeliveryImageStoreMenuActivity.class);
              activity.startActivityForResult(intent, 27);
              activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
            }
          }
        } else {
          ((StoreResultCallbacks) adapter.listener).onUnavailableStoreClicked(this.position,
                  this.store, null);
        }
      }
    } else {
      // With chain siblings and visible prices, only rows whose flag is false report the tap,
      // passing the sibling list; rows with the flag set do nothing.
      if (adapter.listener != null && !this.fromSearchResult) {
        ((StoreResultCallbacks) adapter.listener).onUnavailableStoreClicked(this.position,
                this.store, stores);
      }
    }
  }
}
