/*
 * Email dialog listener for SystemGroupBuyFollowerVelneZoActivity that only toggles the root
 * helper's loading indicator: confirming hides it and cancelling shows it.
 */
package app.velnezo.order;

import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;

import app.ui.dialog.EmailDialog;

public class PaymentDialogCallback implements EmailDialog.EmailDialogListener {
  public final SystemGroupBuyFollowerVelneZoActivity activity;

  public PaymentDialogCallback(SystemGroupBuyFollowerVelneZoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    activity.getRootHelper().hideLoading();
  }

  @Override
  public void onCancel() {
    activity.getRootHelper().showLoading();
  }
}
