/*
 * Shows both the more-info and group-buy buttons on the delivery store menu and keeps every other
 * behaviour of DeliveryStoreBaseActivity.
 */
package com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu;

import android.view.View;

import app.delivery.storeorder.DeliveryStoreBaseActivity;

public class NormalDeliveryStoreMenuActivity extends DeliveryStoreBaseActivity {



    @Override
    public void setupListeners() {
        moreInfoButton.setVisibility(View.VISIBLE);
        groupBuyButton.setVisibility(View.VISIBLE);
    }
}
