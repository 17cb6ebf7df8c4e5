/*
 * On cancel it dismisses the dialog; the owner argument is not stored.
 */
package app.point.ui;

import android.content.DialogInterface;

public class DismissCancelListener implements DialogInterface.OnCancelListener {

    public DismissCancelListener(BaseToolbarActivity owner) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

}
