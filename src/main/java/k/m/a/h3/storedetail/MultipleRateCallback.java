/*
 * Sets the adapter's price multiple from the reply's "multiple" field and redraws the store rows.
 */
package k.m.a.h3.storedetail;

import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import org.json.JSONObject;

public class MultipleRateCallback implements ResultCallback {
  public final StoreActivitiesDetailActivity activity;

  public MultipleRateCallback(StoreActivitiesDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean success, Object o, ApiClient.ApiError apiError) {
    JSONObject json = (JSONObject) o;
    // Falls back to 1.0 when the call fails or the field is missing or not a number. For example,
    // a reply of {} leaves the multiple at 1.0.
    double multiple = 1.0;
    if (success) {
      try {
        multiple = json.getDouble("multiple");
      } catch (Exception e) {
        // Ignore.
      }
    }
    activity.adapter.multiple = multiple;
    activity.adapter.notifyItemRangeChanged(1, activity.adapter.getItemCount());
  }
}
