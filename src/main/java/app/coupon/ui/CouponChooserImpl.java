/*
 * Wraps a CouponChooserHost as the adapter's ChooserSource; click listeners cast it back.
 */
package app.coupon.ui;

public class CouponChooserImpl implements CouponListAdapter.ChooserSource {

  public final CouponChooserHost host;

  public CouponChooserImpl(CouponChooserHost host) {
    this.host = host;
  }
}
