/*
 * Empty marker interface with no methods for coupon types.
 */
package app.coupon.ui;

public interface CouponMarker {
}
