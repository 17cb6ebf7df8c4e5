/*
 * Dismisses a dialog when it is cancelled; the owner argument is ignored.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnCancelListener {
    public DialogDismissListener(Object owner) {}

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
