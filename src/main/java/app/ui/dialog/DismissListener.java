/*
 * Click listener that only dismisses the group-buy options dialog it holds; the close row uses it.
 */
package app.ui.dialog;

import android.view.View;

public class DismissListener implements View.OnClickListener {
  public final GroupBuyMoreOptionsDialog dialog;

  public DismissListener(GroupBuyMoreOptionsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
