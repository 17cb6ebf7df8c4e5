/*
 * Picker actions offered after a supply period error: return to the cart, return to the group-buy
 * order list, or edit the expected time, each titled by the string resource id from
 * getTitleStringIdForPicker.
 */
package com.norladex.comCommunity.model;

import com.norladex.comCommunity.R;

import app.community.api.PickerTitleProvider;

public enum SupplyPeriodErrorAction implements PickerTitleProvider {
    goBackToShoppingCart(R.string.remind_go_back_to_shopping_cart),
    goBackToGroupBuyAllOrderList(R.string.remind_go_back_to_group_buy_all_order_list),
    editExpectedTime(R.string.remind_edit_expected_time);

    public int titleResId;

    SupplyPeriodErrorAction(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public int getTitleStringIdForPicker() {
        return titleResId;
    }
}
