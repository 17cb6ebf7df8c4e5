/*
 * Grid listener for the store and environment photo section, the first block of the combined image
 * list. Taps open the description screen, deletes remove from storeAndEnvImages and refresh its
 * adapter, and add opens the picker for result 69.
 */
package app.store.upload;

import android.content.Intent;

import com.norladex.comCommunity.SelectPictureActivity;
import com.norladex.comCommunity.activities.UploadStoreImage.UploadStoreImageGridActivity;

import app.delivery.adapter.UploadPhotoAdapter;

public class ImageGridPickListener implements UploadPhotoAdapter.PhotoGridListener {
  public final UploadStoreImageGridActivity activity;

  public ImageGridPickListener(UploadStoreImageGridActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPhotoClicked(int position) {
    // No offset is added, because this section starts the combined list at index 0.
    UploadStoreImageGridActivity.openImageDescription(activity, position);
  }

  @Override
  public void onDeleteClicked(int position) {
    activity.storeAndEnvImages.remove(position);
    // The adapter gets the changed list, so the grid redraws without the removed photo.
    activity.storeAndEnvAdapter.setPhotos(activity.storeAndEnvImages);
  }

  @Override
  public void onAddClicked() {
    Intent intent = new Intent(activity, SelectPictureActivity.class);
    intent.putExtra("EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT", 5);
    intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", activity.getImagePaths(activity.storeAndEnvImages));
    intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTO_MODE", true);
    activity.startActivityForResult(intent, 69);
  }
}
