/*
 * On click it dismisses the dialog first and then, if a callback was given, calls onCancel;
 * showAlertDialog attaches it to its single visible button. The owner argument is not stored.
 */
package app.point.ui;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final BaseToolbarActivity.DialogCallback callback;

    public DismissClickListener(BaseToolbarActivity owner, final Dialog dialog,
                                final BaseToolbarActivity.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
