/*
 * Store detail page for group buys, built on StoreInfoPage. It reads a system-group-buy flag from
 * the intent and passes it as the first argument when reloadStoreUi fetches shipments. On success
 * the first shipment becomes the region's adminShipment before bindStoreDetail runs, and only the
 * scroll view is faded in.
 */
package com.norladex.comCommunity.activities.StoreDetail.SubPages;

import android.os.Bundle;
import android.view.View;

import com.norladex.comCommunity.model.delivery.DeliveryShipment;

import java.util.ArrayList;

import app.analytics.ViewAnimations;
import app.community.api.ApiClient;
import app.community.storage.DeliveryOrderDetail;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;
import app.delivery.store.callbacks.StoreInfoPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * group buy/ project store detail activity
 */
public class GroupBuyStoreDetailActivity extends StoreInfoPage {

    /**
     * Stays false when the intent has no extras or lacks the key, since Bundle.getBoolean returns
     * false for a missing key.
     */
    public boolean isSystemGroupBuy = false;

    @Override
    public void readIntentExtras() {
        // The base extras are read first, then this page's own flag.
        super.readIntentExtras();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isSystemGroupBuy = extras.getBoolean("EXTRA_IS_SYSTEM_GROUP_BUY");
        }
    }

    @Override
    public void setupSubViews() {
        // On this page setupSubViews only hides the footer, so the footer is never shown here.
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void setupLayout() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void reloadStoreUi() {
        JSONArray adminShipmentPaymentMethods = new JSONArray();
        try {
            JSONObject filter = new JSONObject();
            filter.put("type", "anybody");
            adminShipmentPaymentMethods.put(filter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressHud.show();
        // The flag read in readIntentExtras selects the fetch mode, so readIntentExtras must have
        // run before a reload.
        ToBuyApi.fetchShipments(isSystemGroupBuy, adminShipmentPaymentMethods, new JSONArray(), new ResultCallback() {
            @Override
            public void onResult(boolean isSucceed, Object data, ApiClient.ApiError error) {
                DeliveryOrderDetail order = (DeliveryOrderDetail) data;
                if (isSucceed) {
                    ArrayList<DeliveryShipment> allShipments = order.shipments;
                    // order.shipments, store and store.currentRegion must all be non-null here,
                    // and an empty list leaves adminShipment unchanged.
                    if (allShipments.size() > 0) {
                        store.currentRegion.adminShipment = allShipments.get(0);
                    }
                    bindStoreDetail();
                }

                // Only the scroll view fades in, because setupSubViews keeps the footer hidden.
                ViewAnimations.fadeIn(scrollView);
                progressHud.dismiss();
            }
        });
    }
}
