/*
 * Shows a list of chain stores for a delivery location and gives the adapter the pricing inputs it
 * needs. onCreate reads the store list and the location from the intent and builds the adapter
 * with every store displayed. It then starts two independent loads: the cached minutes-per-km
 * entry and a shipment simulation at the location's coordinates. The minutes-per-km callback
 * chains a second cache load for purchase info, so onPurchaseInfoLoaded receives both entries and
 * sets all three fee fields together. The shipment callback sets the multiplier on its own, so the
 * two results can arrive in either order.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryLocationCache;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

import app.ui.BaseActivity;
import app.ui.ChainStoreCallbacks;
import app.delivery.adapter.ChainStoreAdapter;
import app.community.api.ApiClient;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.delivery.ShipmentApi;
import app.analytics.ViewAnimations;

import org.json.JSONObject;

public class SelectChainStoreActivity extends BaseActivity
{
    public RecyclerView recyclerView;
    public ChainStoreAdapter adapter;

    public ArrayList<DeliveryStore> stores;
    public DeliveryRegion region;
    /**
     * Starts as a DeliveryLocationCache so that the adapter can read landmarkId even when no
     * location extra is passed; the extra replaces it when present.
     */
    public DeliveryLocation location = new DeliveryLocationCache();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_chain_store;
    }

    @Override
    public void onBackPressed() {
        finishSlideDown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            Intent intent = getIntent();
            if (intent.hasExtra("EXTRA_STORE_LIST")) {
                stores = (ArrayList<DeliveryStore>)intent.getSerializableExtra("EXTRA_STORE_LIST");
                // The region comes from the first store. With an empty list, region stays null
                // while stores keeps the empty list.
                if (stores != null && !stores.isEmpty()) {
                    this.region = stores.get(0).currentRegion;
                }
            }
            if (intent.hasExtra("EXTRA_DELIVERY_LOCATION")) {
                location = (DeliveryLocation)intent.getSerializableExtra("EXTRA_DELIVERY_LOCATION");
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        // Ensures the adapter always receives a non-null list when the extra is missing or the
        // cast failed.
        if (stores == null) stores = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.chainStoreRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayout footerView = new LinearLayout(appContext);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        footerView.setOrientation(LinearLayout.VERTICAL);

        adapter = new ChainStoreAdapter(stores, this.region, location.landmarkId, null);
        if (location != null) {
            adapter.userLocation = location;
            adapter.notifyDataSetChanged();
        }
        // Clearing the filter flag and copying stores into displayedStores makes the screen
        // start unfiltered, with every store shown.
        adapter.filtered = false;
        adapter.displayedStores.clear();
        adapter.displayedStores.addAll(adapter.stores);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        adapter.listener = new ChainStoreCallbacks(this);

        // First step of the chain minutes-per-km → purchase info; the second load is started from
        // onMinutesPerKmLoaded.
        EntryCache.getInstance().load("DELIVERY_MINUTES_PER_KM", false, this::onMinutesPerKmLoaded);
        if (location != null) {
            // Runs in parallel with the cache chain; its result only touches shipmentMultiple, so
            // order against the fee callbacks does not matter.
            ShipmentApi.simulateShipment(location.lng, location.lat, this::onShipmentMultipleLoaded);
        }
        setToolbarOffset(false);
        toolbarState.setTitleText(getString(R.string.select_chain_store));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
        ViewAnimations.fadeIn(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() ==  16908332) {
            finishSlideDown();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * localCacheEntry is the minutes-per-km entry carried through from onMinutesPerKmLoaded, and
     * purchaseInfo is the second load's result. Any failure, such as a missing key, a wrong type
     * or a null value, jumps to the catch. The catch overwrites all three fields with fixed values
     * (base 0, init 70, 5 minutes per km), so a half-read result, with base set but init missing,
     * still ends with base reset to 0.
     */
    public void onPurchaseInfoLoaded(CacheEntry localCacheEntry, boolean z, CacheEntry purchaseInfo, ApiClient.ApiError apiError) {
        try {
            JSONObject jSONObject = (JSONObject) purchaseInfo.value;
            adapter.shipmentFeeBase = jSONObject.getInt("shipmentFeeBase");
            adapter.notifyDataSetChanged();
            adapter.shipmentFeeInit = jSONObject.getInt("shipmentFeeInit");
            adapter.notifyDataSetChanged();
            adapter.minutesPerKm = (Integer) localCacheEntry.value;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            adapter.shipmentFeeBase = 0;
            adapter.notifyDataSetChanged();
            adapter.shipmentFeeInit = 70;
            adapter.notifyDataSetChanged();
            adapter.minutesPerKm = 5;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when z is true. A missing or non-numeric "multiple" is ignored, and the adapter
     * keeps whatever multiplier it had.
     */
    public void onShipmentMultipleLoaded(boolean z, JSONObject jSONObject, ApiClient.ApiError apiError) {
        if (z) {
            try {
                adapter.shipmentMultiple = jSONObject.getDouble("multiple");
                adapter.notifyDataSetChanged();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Ignores its own success flag and always goes on to load purchase info. The lambda captures
     * the minutes entry so that both values reach onPurchaseInfoLoaded in one call.
     */
    public void onMinutesPerKmLoaded(boolean z, CacheEntry minutesPerKm, ApiClient.ApiError apiError) {
        EntryCache.getInstance().load("PURCHASE_INFO", false, (success, entry, error) -> onPurchaseInfoLoaded(minutesPerKm, success, entry, error));
    }
}
