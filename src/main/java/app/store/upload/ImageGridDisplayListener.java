/*
 * Grid listener for the menu photo section of the upload screen. Taps open the shared description
 * screen, deletes shrink menuImages and refresh its adapter, and add opens the picture picker for
 * result 70.
 */
package app.store.upload;

import android.content.Intent;

import com.norladex.comCommunity.SelectPictureActivity;
import com.norladex.comCommunity.activities.UploadStoreImage.UploadStoreImageGridActivity;

import app.delivery.adapter.UploadPhotoAdapter;

public class ImageGridDisplayListener implements UploadPhotoAdapter.PhotoGridListener {
  public final UploadStoreImageGridActivity activity;

  public ImageGridDisplayListener(UploadStoreImageGridActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPhotoClicked(int position) {
    // The description screen uses one combined index with store and environment images first, so
    // menu position 2 after 4 such images becomes index 6.
    UploadStoreImageGridActivity.openImageDescription(activity, activity.storeAndEnvImages.size() + position);
  }

  @Override
  public void onDeleteClicked(int position) {
    activity.menuImages.remove(position);
    activity.menuAdapter.setPhotos(activity.menuImages);
  }

  @Override
  public void onAddClicked() {
    Intent intent = new Intent(activity, SelectPictureActivity.class);
    // The picker allows at most five pictures and starts in edit mode with the current menu paths.
    intent.putExtra("EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT", 5);
    intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", activity.getImagePaths(activity.menuImages));
    intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTO_MODE", true);
    activity.startActivityForResult(intent, 70);
  }
}
