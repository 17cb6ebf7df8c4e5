/*
 * Handles the only visible button of showConfirmText: it closes the dialog, then calls onNegative
 * when a callback was given.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final BaseActivity.DialogCallback callback;

    public DialogButtonListener(BaseActivity baseActivity, Dialog dialog, BaseActivity.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (callback != null) {
            callback.onNegative();
        }
    }
}
