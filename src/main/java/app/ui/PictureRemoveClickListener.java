/*
 * Handles the profile save button. With a selected photo it validates the inputs and uploads the
 * first path. With no photo it submits the profile directly.
 */
package app.ui;

import android.view.View;

import com.norladex.comCommunity.UserModifyActivity;

import app.analytics.AnalyticsLogger;

public class PictureRemoveClickListener implements View.OnClickListener {

  public final UserModifyActivity activity;

  public PictureRemoveClickListener(UserModifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.userProfileUpdateBtnEvent);
    if (activity.selectedPhotoPaths.size() > 0) {
      // Drops one null entry first; if that leaves the list empty, nothing is uploaded or
      // submitted.
      activity.selectedPhotoPaths.remove(null);
      String[] selectedPictures = new String[activity.selectedPhotoPaths.size()];
      if (activity.selectedPhotoPaths.size() != 0 && activity.validateInputs()) {
        activity.getRootHelper().showLoading();
        activity.startUploadService(activity.selectedPhotoPaths.get(0));
      }
    } else {
      activity.submitProfile();
    }
  }
}
