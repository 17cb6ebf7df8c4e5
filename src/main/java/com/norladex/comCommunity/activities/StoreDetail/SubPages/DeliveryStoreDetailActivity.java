/*
 * Store info page for delivery stores, built on StoreInfoPage. Once the layout is set it binds the
 * menu views, and setupSubViews shows a clickable structured-menu entry only when the store has
 * one. reloadStoreUi fetches shipments with a single "anybody" type filter. On success it stores
 * the first shipment as the current region's adminShipment before calling bindStoreDetail, then
 * fades the content in.
 */
package com.norladex.comCommunity.activities.StoreDetail.SubPages;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;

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
 * Delivery store info page
 */
public class DeliveryStoreDetailActivity extends StoreInfoPage {

    /**
     * Both views are null until onContentChanged runs.
     */
    public View menuPlaceholder, structuredMenuView;
    // Opens the store's structured menu with the extras the store list passes to it.
    public View.OnClickListener menuClickListener = v -> {
        Intent intent = new Intent(this, NormalDeliveryStoreMenuActivity.class);
        intent.putExtra("EXTRA_DELIVERY_LOCATION", location);
        // The store's objectId travels under the product-id key.
        intent.putExtra("EXTRA_PRODUCT_ID", store.objectId);
        intent.putExtra("EXTRA_STORE_NAME", store.name);
        // The open state is read when the entry is clicked, not when the page loaded.
        intent.putExtra("EXTRA_STORE_IS_OPEN", store.isOpenNow());
        intent.putExtra("EXTRA_REGION", store.currentRegion);
        startActivity(intent);
    };

    // Bound as soon as the layout is set, before StoreInfoPage.onCreate starts loading the store.
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        menuPlaceholder = findViewById(R.id.menuPlaceholder);
        structuredMenuView = findViewById(R.id.structuredMenuView);
    }

    @Override
    public void setupLayout() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setupSubViews() {
        // The placeholder is always hidden, whether or not a structured menu exists.
        menuPlaceholder.setVisibility(View.GONE);

        if (store.hasStructuredMenu) {
            structuredMenuView.setVisibility(View.VISIBLE);
            structuredMenuView.setOnClickListener(menuClickListener);
        } else {
            structuredMenuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadStoreUi() {
        // The admin payment-method filter is the one-element array [{"type":"anybody"}]. If the
        // put throws, the trace is printed and the array is sent empty.
        JSONArray adminShipmentPaymentMethods = new JSONArray();
        try {
            JSONObject filter = new JSONObject();
            filter.put("type", "anybody");
            adminShipmentPaymentMethods.put(filter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressHud.show();
        // The first argument is always false on this page, and the second filter array is sent
        // empty.
        ToBuyApi.fetchShipments(false, adminShipmentPaymentMethods, new JSONArray(), new ResultCallback() {
            @Override
            public void onResult(boolean isSucceed, Object data, ApiClient.ApiError error) {
                // data is cast before the success check, so it must be a DeliveryOrderDetail or
                // null.
                DeliveryOrderDetail order = (DeliveryOrderDetail) data;
                if (isSucceed) {
                    ArrayList<DeliveryShipment> allShipments = order.shipments;
                    // Only the first shipment is kept. A null or empty list, a null store or a
                    // store without a current region leaves adminShipment unchanged.
                    if (allShipments != null && allShipments.size() > 0 && store != null && store.currentRegion != null) {
                        store.currentRegion.adminShipment = allShipments.get(0);
                    }

                    // Store details are bound only after a successful fetch.
                    bindStoreDetail();
                }

                // The content fades in and the HUD closes whether or not the fetch succeeded.
                ViewAnimations.fadeIn(scrollView);
                ViewAnimations.fadeIn(footerView);
                progressHud.dismiss();
            }
        });
    }
}
