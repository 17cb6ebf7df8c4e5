package app.ui;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.UserModifyActivity;
import com.norladex.comCommunity.model.file.FileObject;

import app.community.api.ApiClient;

import org.json.JSONObject;

/**
 * Once the portrait is uploaded, keeps the returned file and then saves the rest of the profile.
 */
public class PortraitUploadCallback implements ApiClient.JsonObjectCallback {

  public final UserModifyActivity activity;

  public PortraitUploadCallback(UserModifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Boolean result, JSONObject response, ApiClient.ApiError error) {
    // The success toast and profile save run only when the upload succeeded; else the upload's
    // error toast shows, as when nothing was uploaded.
    if (!Boolean.TRUE.equals(result)) {
      activity.showToastTextShort(activity.getString(R.string.error_upload_please_try_again));
      return;
    }
    activity.showToastTextShort(activity.getString(R.string.upload_picture_success));
    activity.portraitFile = new FileObject(response);
    activity.submitProfile();
  }
}
