package app.ui;

import android.view.View;

import com.norladex.comCommunity.UserModifyActivity;

import app.analytics.AnalyticsLogger;

/**
 * Saves the profile: the selected picture is uploaded first when there is one, otherwise the user
 * info is sent directly.
 */
public class PictureRemoveClickListener implements View.OnClickListener {

  public final UserModifyActivity activity;

  public PictureRemoveClickListener(UserModifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.userProfileUpdateBtnEvent);
    if (activity.selectedPictures.size() > 0) {
      // Only the first null entry is removed, so the list may be empty after this, and that is
      // checked again below.
      activity.selectedPictures.remove(null);
      String[] selectedPictures = new String[activity.selectedPictures.size()];
      // Nothing is uploaded unless the input passes validation; the loading indicator is shown
      // only when the upload starts.
      if (activity.selectedPictures.size() != 0 && activity.isInputValid()) {
        activity.getRootHelper().showLoading();
        activity.uploadPicture(activity.selectedPictures.get(0));
      }
    } else {
      UserModifyActivity.updateUserInfo(activity);
    }
  }
}
