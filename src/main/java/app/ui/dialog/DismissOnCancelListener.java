/*
 * Dismisses whichever dialog it is attached to as soon as that dialog is cancelled.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	public DismissOnCancelListener(EmailDialog emailDialog) {}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
