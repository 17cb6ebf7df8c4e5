/*
 * Click listener that the more row installs once; it calls the holder's moreClickCallback, which
 * onBindViewHolder sets, and ignores taps before that.
 */
package app.coupon.ui;

import android.view.View;

public class MoreButtonClickListener implements View.OnClickListener {

  public final CouponListAdapter.MoreButtonHolder moreHolder;

  public MoreButtonClickListener(CouponListAdapter.MoreButtonHolder moreHolder) {
    this.moreHolder = moreHolder;
  }

  @Override
  public void onClick(View v) {
    if(moreHolder.moreClickCallback == null)
      return;

    moreHolder.moreClickCallback.onMoreClicked();
  }
}
