/*
 * Callback that receives the dialog on which an action took place.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public interface DialogActionCallback {
  void onAction(DialogInterface dialog);
}
