/*
 * Dialog callback for dialogs that need no action: the fragment argument is ignored and both
 * buttons do nothing.
 */
package app.groupbuy.detail;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;

import app.ui.BaseActivity;

public class NoOpDialogListener implements BaseActivity.DialogCallback {

  public NoOpDialogListener(GroupBuyDetailFragment fragment) {
    // no op
  }

  @Override
  public void onPositive() { /*no op*/ }

  @Override
  public void onNegative() {
  }
}
