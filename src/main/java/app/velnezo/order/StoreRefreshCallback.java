/*
 * Callback that starts the activity's check-and-submit flow after a refresh call. It does so only
 * when the call succeeded and the callback was built with shouldRefresh set to true.
 */
package app.velnezo.order;

import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

public class StoreRefreshCallback implements ResultCallback {
  public final SystemGroupBuyFollowerVelneZoActivity activity;
  public final boolean shouldRefresh;

  public StoreRefreshCallback(SystemGroupBuyFollowerVelneZoActivity activity, boolean shouldRefresh) {
    this.activity = activity;
    this.shouldRefresh = shouldRefresh;
  }
  @Override
  public void onResult(boolean success, Object json, ApiClient.ApiError apiError) {
    // A failure does nothing here: no error is shown and the loading state is not touched.
    if (success && shouldRefresh) {
      SystemGroupBuyFollowerVelneZoActivity.startCheckAndSubmit(activity);
    }
  }
}
