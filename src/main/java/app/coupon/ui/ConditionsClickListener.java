/*
 * Opens a CouponDetailDialog for a coupon when its conditions button is tapped. It reaches the
 * UserCouponActivity through the holder's state, the adapter's chooser source and the chooser
 * host. It does nothing if either the state or the chooser source is null. The casts require an
 * AdapterCouponState and a CouponChooserImpl, and the host's view must be a UserCouponActivity.
 */
package app.coupon.ui;

import android.view.View;

import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.model.coupon.UserCoupon;

import app.ui.dialog.CouponDetailDialog;

public class ConditionsClickListener implements View.OnClickListener {

  public final CouponViewHolder holder;
  public final UserCoupon coupon;
  public final boolean chooseMode;

  public ConditionsClickListener(CouponViewHolder holder, UserCoupon coupon, boolean chooseMode) {
    this.holder = holder;
    this.coupon = coupon;
    this.chooseMode = chooseMode;
  }

  @Override
  public void onClick(View v) {
    CouponViewHolder.CouponState state = holder.state;
    if (state == null)
      return;

    CouponListAdapter.ChooserSource chooserSource = ((AdapterCouponState)state).adapter.chooserSource;
    if (chooserSource == null)
      return;

    UserCouponActivity activity = (UserCouponActivity)((CouponChooserImpl)chooserSource).host.view;
    CouponDetailDialog dialog = new CouponDetailDialog(activity, coupon, chooseMode);
    dialog.closeListener = button -> UserCouponActivity.dismissDialog(dialog, button);
    dialog.show();
  }
}
