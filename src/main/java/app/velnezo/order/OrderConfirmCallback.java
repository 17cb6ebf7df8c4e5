/*
 * Dialog callback that passes the same DeliveryOrder to
 * SystemGroupBuyFollowerVelneZoActivity.onOrderResult whichever button is pressed. The dialog only
 * acknowledges the result and cannot change what happens next.
 */
package app.velnezo.order;

import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.ui.BaseActivity;

public class OrderConfirmCallback implements BaseActivity.DialogCallback {
  public final SystemGroupBuyFollowerVelneZoActivity activity;
  public final DeliveryOrder order;

  public OrderConfirmCallback(SystemGroupBuyFollowerVelneZoActivity activity, DeliveryOrder order) {
    this.activity = activity;
    this.order = order;
  }

  @Override
  public void onPositive() {
    activity.onOrderResult(order);
  }

  @Override
  public void onNegative() {
    activity.onOrderResult(order);
  }
}
