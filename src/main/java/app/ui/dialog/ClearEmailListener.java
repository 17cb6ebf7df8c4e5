/*
 * Click listener that empties the email field of the dialog it holds, leaving the dialog open.
 */
package app.ui.dialog;

import android.view.View;

public class ClearEmailListener implements View.OnClickListener {
  public final EmailDialog dialog;

  public ClearEmailListener(EmailDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.emailEditText.setText("");
  }
}
