/*
 * Serializable settings for the coupon list page: whether the page picks a coupon, the current
 * selection, order details such as cost, time, area, group buy and store, and which menu to
 * inflate.
 */
package com.norladex.comCommunity.activities.UserCoupon;

import com.norladex.comCommunity.R;

import java.io.Serializable;

public class UserCouponListPageParameter implements Serializable {
    public boolean isChooseMode = false;
    public boolean isFullMode = false;
    public String selectedCouponCode = "";

    public int presentCost = 0;
    public String expectedTime = "";
    public String presentCounty = "";
    public String presentDistrict = "";
    public String groupBuyId = "";
    public String toBuyStoreId = "";

    public int couponMenuResId = R.menu.menu_coupon_info_only;
    public String orderTarget = "";



    public void setChooseMode (boolean isChooseMode) {

        this.isChooseMode = isChooseMode;
    }
}
