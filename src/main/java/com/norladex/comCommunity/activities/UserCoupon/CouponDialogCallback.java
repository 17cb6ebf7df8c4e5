/*
 * Dialog callback that ignores the activity handed to its constructor and does nothing on either
 * the positive or the negative button.
 */
package com.norladex.comCommunity.activities.UserCoupon;

import app.ui.BaseActivity;

public class CouponDialogCallback implements BaseActivity.DialogCallback {

    public CouponDialogCallback(UserCouponActivity context) {
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }
}
