/*
 * Opens the picture picker for the profile portrait, passing the current selection and a limit of
 * one.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.SelectPictureActivity;
import com.norladex.comCommunity.UserModifyActivity;

import app.analytics.AnalyticsLogger;

public class SelectPictureClickListener implements View.OnClickListener {

  public final UserModifyActivity activity;

  public SelectPictureClickListener(UserModifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(activity, AnalyticsLogger.userProfileSelectPhotoBtnEvent);
    Intent intent = new Intent(activity, SelectPictureActivity.class);
    intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", activity.selectedPhotoPaths);
    intent.putExtra("EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT", 1); // one portrait
    // Request code 1 identifies this picker when the result returns in onActivityResult.
    activity.startActivityForResult(intent, 1);
  }
}
