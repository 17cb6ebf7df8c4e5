/*
 * Links a coupon view holder back to its adapter for click listeners.
 */
package app.coupon.ui;

public class AdapterCouponState implements CouponViewHolder.CouponState {

  public final CouponListAdapter adapter;

  public AdapterCouponState(CouponListAdapter adapter) {
    this.adapter = adapter;
  }
}
