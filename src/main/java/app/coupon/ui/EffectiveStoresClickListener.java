/*
 * Opens CouponEffectiveStoresActivity for a coupon's area stores when the stores button is tapped.
 * It follows the same holder-state to chooser-host path as the conditions listener and returns
 * early on either null link. The store list is not put in the intent; it goes through the static
 * PayMethodState.items, set just before the activity starts with request code 80.
 */
package app.coupon.ui;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;
import com.norladex.comCommunity.activities.UserCoupon.UserCouponActivity;
import com.norladex.comCommunity.model.coupon.UserCoupon;

import payment.util.PayMethodState;

public class EffectiveStoresClickListener implements View.OnClickListener {

  public final CouponViewHolder holder;
  public final UserCoupon coupon;

  public EffectiveStoresClickListener(CouponViewHolder holder, UserCoupon coupon) {
    this.holder = holder;
    this.coupon = coupon;
  }

  @Override
  public void onClick(View v) {
    CouponViewHolder.CouponState state = holder.state;
    if (state == null)
      return;

    CouponListAdapter.ChooserSource chooserSource = ((AdapterCouponState)state).adapter.chooserSource;
    if (chooserSource == null)
      return;

    CouponChooserHost host = ((CouponChooserImpl)chooserSource).host;
    CouponHost couponHost = host.view;
    boolean isChooseMode = host.isChooseMode();
    UserCouponActivity activity = (UserCouponActivity)couponHost;
    Intent intent = new Intent(activity, CouponEffectiveStoresActivity.class);
    intent.putExtra("EXTRA_IS_CHOOSE_COUPON_MODE", isChooseMode);
    PayMethodState.items = coupon.getAreaStores();
    activity.startActivityForResult(intent, 80);
  }
}
