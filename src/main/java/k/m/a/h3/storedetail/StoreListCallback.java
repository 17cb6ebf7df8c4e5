/*
 * Rebuilds the StoreActivitiesDetailActivity store list from a store-list reply, grouping the
 * stores into three groups and replacing the adapter's list in one step. On failure the list stays
 * as it was, and loading is hidden either way.
 */
package k.m.a.h3.storedetail;

import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;
import java.util.List;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.analytics.StoreCache;

public class StoreListCallback implements ResultCallback {
  public final StoreActivitiesDetailActivity activity;

  public StoreListCallback(StoreActivitiesDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object o, ApiClient.ApiError apiError) {
    List<DeliveryStore> data = (ArrayList<DeliveryStore>) o;
    if (success) {
      StoreDetailAdapter adapter = activity.adapter;
      List<DeliveryStore> stores = new ArrayList<>();
      List<DeliveryStore> outOfService = new ArrayList<>();
      List<DeliveryStore> invalidLandmarkStores = new ArrayList<>();

      // Open stores first, then closed ones, then those outside the landmark.
      for (DeliveryStore store : data) {
        // Landmark membership is checked first, so a store outside the landmark goes last even if
        // it is open now.
        if (!StoreCache.getInstance().containsStore(activity.location.landmarkId, store)) {
          invalidLandmarkStores.add(store);
        } else if (store.isServiceAvailableNow()) {
          stores.add(store);
        } else {
          outOfService.add(store);
        }
      }
      stores.addAll(outOfService);
      stores.addAll(invalidLandmarkStores);
      // Read before clear, because the removal range needs the old count.
      int oldSize = adapter.stores.size();
      adapter.stores.clear();
      adapter.stores.addAll(stores);
      // Header at 0 is left alone; the ranges cover all old and new store rows.
      adapter.notifyItemRangeRemoved(1, oldSize);
      adapter.notifyItemRangeInserted(1, stores.size());
    }
    activity.getRootHelper().hideLoading();
  }
}
