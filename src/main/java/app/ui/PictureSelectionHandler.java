/*
 * Picker callback that ends the picture-selection screen and hands the chosen photo paths back to
 * the caller as the activity result.
 */
package app.ui;

import android.content.Intent;

import com.norladex.comCommunity.SelectPictureActivity;
import com.norladex.comCommunity.fragment.SelectPictureFragment;

import java.util.ArrayList;

public class PictureSelectionHandler implements SelectPictureFragment.PickerCallback {
    public final SelectPictureActivity activity;

    public PictureSelectionHandler(SelectPictureActivity activity) {
        this.activity = activity;
    }

    public void onPicturesSelected(ArrayList<String> selectedPhotos) {
        activity.selectedPhotos = selectedPhotos;
        Intent intent = new Intent();
        // The list is returned under the EXTRA_FRAGMENT_ARG_EDIT_PHOTOS key with RESULT_OK, so the
        // caller's result handler has to read that same key.
        intent.putExtra("EXTRA_FRAGMENT_ARG_EDIT_PHOTOS", activity.selectedPhotos);
        activity.setResult(android.app.Activity.RESULT_OK, intent);
        activity.finish();
    }
}
