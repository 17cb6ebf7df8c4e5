/*
 * Dialog callback that, when the user confirms, asks the group-buy order screen to cancel its
 * order; declining does nothing.
 */
package app.groupbuy.order;

import app.ui.BaseActivity;

public class CancelOrderListener implements BaseActivity.DialogCallback {
  public final GroupBuyOrderActivity activity;

  public CancelOrderListener(GroupBuyOrderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPositive() {
    activity.cancelOrder();
  }

  @Override
  public void onNegative() {
  }
}
