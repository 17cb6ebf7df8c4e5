/*
 * Handles the region lookup for a ReceiverPrefs screen. When a region comes back, it chains a GPS
 * check of the current location, and that check's result goes to onRegionChecked.
 */
package app.velnezo.order;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;

public class RegionCallback implements ResultCallback {

  public final ReceiverPrefs activity;

  public RegionCallback(ReceiverPrefs activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object data, ApiClient.ApiError apiError) {
    ArrayList<DeliveryRegion> regions = (ArrayList<DeliveryRegion>) data;
    if (success) {
      // Only the first region in the list is used; an empty list is reported as a region-check
      // error.
      if (regions.size() > 0) {
        activity.selectedRegion = regions.get(0);
        String regionCode = activity.regionCode;
        activity.getRootHelper().showLoading();
        ToBuyApi.checkGps(regionCode, activity.currentLocation.lat, activity.currentLocation.lng,
            (result, response, error) -> activity.onRegionChecked(result, response, error));
      } else {
        // The error is skipped while the activity is finishing, so no dialog is raised over a
        // closing screen.
        if (!activity.isFinishing()) {
          activity.showError(activity.getString(R.string.remind_region_check_error));
        }
      }
    } else {
      activity.showError(apiError.message);
    }
    activity.getRootHelper().hideLoading();
  }
}
