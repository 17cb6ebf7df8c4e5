/*
 * Forwards a more-row tap to the adapter's moreClickCallback, which is read at tap time and
 * skipped when null.
 */
package app.coupon.ui;

public class MoreButtonAction implements CouponListAdapter.MoreButtonHolder.MoreClickCallback {

  public final CouponListAdapter adapter;

  public MoreButtonAction(CouponListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onMoreClicked() {
    if(adapter.moreClickCallback != null)
      adapter.moreClickCallback.onMoreClicked();
  }
}
