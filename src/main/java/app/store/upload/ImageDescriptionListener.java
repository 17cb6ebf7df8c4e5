/*
 * Keeps a reference to the description activity as an UploadImageAdapter listener; the class
 * overrides no callbacks and only stores that reference.
 */
package app.store.upload;

import com.norladex.comCommunity.activities.UploadStoreImage.UploadStoreImageDescriptionActivity;

import app.delivery.adapter.UploadImageAdapter;

public class ImageDescriptionListener implements UploadImageAdapter.UploadImageListener {
  public final UploadStoreImageDescriptionActivity activity;

  public ImageDescriptionListener(UploadStoreImageDescriptionActivity activity) {
    this.activity = activity;
  }
}
