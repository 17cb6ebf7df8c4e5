/*
 * Completion handler for a photo upload on the grid screen. Success shows a toast and closes the
 * screen, failure shows a retry message, and in both cases the upload flag, progress panel and
 * progress bar are reset.
 */
package app.store.upload;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.UploadStoreImage.UploadStoreImageGridActivity;

import java.util.ArrayList;

import app.community.api.ApiClient.ApiError;
import app.callback2.ResultCallback;

public class UploadPhotosCallback implements ResultCallback {
  public final UploadStoreImageGridActivity activity;

  public UploadPhotosCallback(UploadStoreImageGridActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(boolean isSuccess, Object result, ApiError error) {
    ArrayList items = (ArrayList) result;
    if (isSuccess) {
      activity.showToastTextShort(activity.getString(R.string.upload_n_photo_success));
      activity.finish();
    } else {
      activity.showToastResShort(R.string.error_upload_photo_please_try_again);
    }
    // The reset runs on both outcomes, so a failed upload can be started again.
    activity.isUploading.set(false);
    activity.fileProcessContainer.setVisibility(View.GONE);
    activity.progressBar.setProgress(0);
  }
}
