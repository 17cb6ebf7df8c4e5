/*
 * Save button handler for the description screen: it returns the screen's storeImages under
 * EXTRA_STORE_IMAGES with RESULT_OK and then closes it.
 */
package app.store.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.activities.UploadStoreImage.UploadStoreImageDescriptionActivity;

public class SaveImagesClickListener implements View.OnClickListener {
  public final UploadStoreImageDescriptionActivity activity;

  public SaveImagesClickListener(UploadStoreImageDescriptionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Intent extra = new Intent();
    extra.putExtra("EXTRA_STORE_IMAGES", activity.storeImages);
    // The result is set before finish, so it is delivered to the calling activity.
    activity.setResult(Activity.RESULT_OK, extra);
    activity.finish();
  }
}
