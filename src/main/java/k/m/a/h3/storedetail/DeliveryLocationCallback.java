/*
 * Applies a delivery-location reply to StoreActivitiesDetailActivity. The JSON is applied as
 * landmark, region, stores and store color tags on a new thread. Then, on the UI thread, the
 * adapter's store rows are redrawn and loading is hidden.
 */
package k.m.a.h3.storedetail;

import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import org.json.JSONObject;

public class DeliveryLocationCallback implements ResultCallback {
  public final DeliveryLocation location;
  public final StoreActivitiesDetailActivity activity;

  public DeliveryLocationCallback(StoreActivitiesDetailActivity activity, DeliveryLocation location) {
    this.location = location;
    this.activity = activity;
  }

  @Override
  public void onResult(final boolean success, Object o, ApiClient.ApiError apiError) {
    final JSONObject json = (JSONObject) o;
    // Parsing runs off the main thread, so the view updates are posted back with runOnUiThread,
    // because Android views may only be touched on the UI thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (success) {
          StoreActivitiesDetailActivity.applyLandmark(activity, location, json);
          // The region is parsed before the stores, which applyStores stamps with it.
          StoreActivitiesDetailActivity.applyRegion(activity, json);
          StoreActivitiesDetailActivity.applyStores(activity, json);
          StoreActivitiesDetailActivity.applyStoreColorTags(activity, json);
        }
        // This is posted on failure too, so the redraw and hideLoading happen whether or not the
        // call succeeded.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            refreshAdapter();
            activity.getRootHelper().hideLoading();
          }
        });
      }
    }).start();
  }

  public void refreshAdapter() {
    // Starts at position 1 so that the header row at 0 is not redrawn.
    activity.adapter.notifyItemRangeChanged(1, activity.adapter.getItemCount());
  }
}
