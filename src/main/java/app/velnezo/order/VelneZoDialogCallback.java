/*
 * Dialog callback whose positive answer starts phone verification through the static
 * startVerifyPhone on SystemGroupBuyFollowerVelneZoActivity; the negative answer does nothing.
 */
package app.velnezo.order;

import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;

import app.ui.BaseActivity;

public class VelneZoDialogCallback implements BaseActivity.DialogCallback {

  public final SystemGroupBuyFollowerVelneZoActivity activity;

  public VelneZoDialogCallback(SystemGroupBuyFollowerVelneZoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPositive() {
    SystemGroupBuyFollowerVelneZoActivity.startVerifyPhone(activity);
  }

  @Override
  public void onNegative() {
  }
}
