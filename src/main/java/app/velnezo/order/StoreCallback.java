/*
 * Stores the fetched DeliveryStore on SystemGroupBuyFollowerVelneZoActivity and tags it with the
 * activity's region. It then sets activity.date to the current time plus the store's expected gap.
 */
package app.velnezo.order;

import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.Date;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

public class StoreCallback implements ResultCallback {
  public final SystemGroupBuyFollowerVelneZoActivity activity;

  public StoreCallback(SystemGroupBuyFollowerVelneZoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object data, ApiClient.ApiError apiError) {
    DeliveryStore store = (DeliveryStore) data;
    if (success) {
      activity.store = store;
      store.currentRegion = activity.region;
      Date date = new Date();
      int gap = activity.store.getExpectedGapNow();
      Date finalZone = new Date(date.getTime());
      // The gap is taken as minutes and converted to milliseconds: a gap of 30 adds 30 * 60 * 1000
      // = 1,800,000 ms.
      finalZone.setTime(finalZone.getTime() + gap * 60 * 1000);
      activity.date = finalZone;
    } else {
      activity.showPayError(apiError.message);
    }
    activity.getRootHelper().hideLoading();
  }
}
