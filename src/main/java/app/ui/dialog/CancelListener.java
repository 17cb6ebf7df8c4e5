/*
 * Click listener that only dismisses the email dialog it holds.
 */
package app.ui.dialog;

import android.view.View;

public class CancelListener implements View.OnClickListener {
  public final EmailDialog dialog;

  public CancelListener(EmailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
