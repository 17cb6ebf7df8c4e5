/*
 * Grid listener for the meals photo section, the last block of the combined image list. Taps open
 * the description screen, deletes update mealsImages and its adapter, and add starts the picker
 * for result 71.
 */
package app.store.upload;

import android.content.Intent;

import com.norladex.comCommunity.SelectPictureActivity;
import com.norladex.comCommunity.activities.UploadStoreImage.UploadStoreImageGridActivity;

import app.delivery.adapter.UploadPhotoAdapter;

public class ImageGridUploadListener implements UploadPhotoAdapter.PhotoGridListener {
  public final UploadStoreImageGridActivity activity;

  public ImageGridUploadListener(UploadStoreImageGridActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPhotoClicked(int position) {
    // The offset skips both earlier sections, so with 3 store images and 2 menu images, meals
    // position 1 maps to index 6.
    UploadStoreImageGridActivity.openImageDescription(activity,
      activity.storeAndEnvImages.size() + activity.menuImages.size() + position);
  }

  @Override
  public void onDeleteClicked(int position) {
    activity.mealsImages.remove(position);
    activity.mealsAdapter.setPhotos(activity.mealsImages);
  }

  @Override
  public void onAddClicked() {
    Intent intent = new Intent(activity, SelectPictureActivity.class);
    // The picker allows up to five pictures and gets the current meal paths to edit.
    intent.putExtra("EXTRA_FRAGMENT_ARG_MAX_SELECT_COUNT", 5);
    intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", activity.getImagePaths(activity.mealsImages));
    intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTO_MODE", true);
    activity.startActivityForResult(intent, 71);
  }
}
