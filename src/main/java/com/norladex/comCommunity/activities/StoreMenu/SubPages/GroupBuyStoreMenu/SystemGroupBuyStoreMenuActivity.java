/*
 * Adapts the group-buy order screen to system group buys. getOrderTypes narrows the order types to
 * the single systemGroup name, and setupListeners hides the alert container and the group-buy
 * button. When onStoreDataChanged sees an empty cart, the edit flow cancels the order and other
 * flows show a reminder. Otherwise the cart, the groupBuy object and the enableRemarks flag go to
 * SystemGroupBuyFollowerVelneZoActivity under request code 61.
 */
package com.norladex.comCommunity.activities.StoreMenu.SubPages.GroupBuyStoreMenu;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;
import com.norladex.comCommunity.model.delivery.DeliveryOrderType;

import java.util.Arrays;
import java.util.List;

import app.groupbuy.order.GroupBuyOrderActivity;

public class SystemGroupBuyStoreMenuActivity extends GroupBuyOrderActivity {

    @Override
    public void onStoreDataChanged() {
        if (cartProducts.size() == 0) {
            if (fromAction.equals("FROM_GROUP_BUY_EDIT")) {
                cancelOrder();
            } else {
                showConfirmText(getString(R.string.remind), getString(R.string.remind_groupbuy_no_order), getString(R.string.button_ok), null);
            }
        } else {
            Intent intent = new Intent().setClass(appContext, SystemGroupBuyFollowerVelneZoActivity.class);
            intent.putExtra("EXTRA_ORDER_LIST", cartProducts);
            intent.putExtra("EXTRA_GROUPBUY", groupBuy);
            intent.putExtra("EXTRA_SYS_GROUPBUY_IS_ENABLE_REMARKS", enableRemarks);
            startActivityForResult(intent, 61);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public List<String> getOrderTypes() {
        // Arrays.asList returns a fixed-size list, so callers cannot add types to it.
        return Arrays.asList(DeliveryOrderType.systemGroup.name());
    }

    @Override
    public void setupListeners() {
        alertContainer.setVisibility(View.GONE);
        groupBuyButton.setVisibility(View.GONE);
        moreInfoButton.setVisibility(View.VISIBLE);
    }
}
