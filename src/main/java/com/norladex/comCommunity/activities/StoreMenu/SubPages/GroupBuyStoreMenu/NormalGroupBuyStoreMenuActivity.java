/*
 * Handles onStoreDataChanged for the group-buy order screen. An empty cart cancels the order when
 * the screen was opened with FROM_GROUP_BUY_EDIT, and otherwise it only shows a reminder dialog. A
 * non-empty cart sends the group-buy id, the order detail id, the products and the total price to
 * GroupBuyReceiverActivity under request code 61. The group-buy button is hidden and the more-info
 * button is shown.
 */
package com.norladex.comCommunity.activities.StoreMenu.SubPages.GroupBuyStoreMenu;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;

import app.groupbuy.order.GroupBuyOrderActivity;

public class NormalGroupBuyStoreMenuActivity extends GroupBuyOrderActivity {
    @Override
    public void onStoreDataChanged() {
        if (cartProducts.size() == 0) {
            if (fromAction.equals("FROM_GROUP_BUY_EDIT")) {
                cancelOrder();
            } else {
                showConfirmText(getString(R.string.remind), getString(R.string.remind_groupbuy_no_order), getString(R.string.button_ok), null);
            }
        } else {
            Intent intent = new Intent().setClass(appContext, GroupBuyReceiverActivity.class);
            intent.putExtra("EXTRA_FROM", fromAction);
            intent.putExtra("EXTRA_GROUPBUY_ID", groupBuyId);
            intent.putExtra("EXTRA_GROUPBUY_ORDER_DETAIL_ID", orderDetailId);
            intent.putExtra("EXTRA_GROUPBUY_ORDER_PRODUCTS", cartProducts);
            intent.putExtra("EXTRA_PRODUCT_PRICE", calculateTotalPrice());
            startActivityForResult(intent, 61);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void setupListeners() {
        groupBuyButton.setVisibility(View.GONE);
        moreInfoButton.setVisibility(View.VISIBLE);
    }
}
