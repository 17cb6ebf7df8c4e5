/*
 * Runs one keyword through three searches near the delivery location (store name, product name,
 * ingredients). It lists the cached nearby stores that any search returned, each labelled with the
 * search that matched it. The three callbacks share countSearchResult and each appends to its own
 * id list; onSearchCompleted builds the list on the third answer, failed or not. Two remote
 * config values are then loaded one after the other to set the adapter's shipment fees and minutes
 * per km. Every way out returns RESULT_OK with an action that tells the caller to go back to the
 * category page, reopen the keyword box, or clear the keyword.
 */
package com.norladex.comCommunity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.BaseActivity;
import app.ui.StoreResultCallbacks;
import app.delivery.adapter.StoreListWithActivitiesAdapter;
import app.community.api.ApiClient;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.community.storage.ToBuyApi;
import app.community.storage.LocationHistory;
import app.analytics.StoreCache;
import app.analytics.AnalyticsLogger;

import org.json.JSONObject;

public class SearchStoreResultActivity extends BaseActivity {

    public DeliveryRegion region;
    public RecyclerView storeRecyclerView;
    /**
     * Stores cached for the landmark and region. Search ids not in this list are dropped.
     */
    public ArrayList<DeliveryStore> nearbyStores = new ArrayList<>();
    public ArrayList<DeliveryStore> matchedStores = new ArrayList<>();
    public DeliveryLocation deliveryLocation;
    public StoreListWithActivitiesAdapter storeAdapter;
    public String searchKeyword;

    public TextView searchKeyTextView;
    public RelativeLayout searchContainer;
    public ImageView backButton;
    public TextView cancelTextView;
    public View statusBarOverlay;
    public RelativeLayout remindContainer;
    public TextView remindTextView;

    public RelativeLayout wishLayout;

    /**
     * Counts search answers, successful or failed; the list is built when the count reaches 3.
     * A failed search adds no ids to its list.
     */
    public AtomicInteger countSearchResult = new AtomicInteger(0);
    /**
     * Each search's ids in the order returned. Their sizes later decide which label each match
     * gets.
     */
    public ArrayList<String> localNameResults = new ArrayList<>();
    public ArrayList<String> englishNameResults = new ArrayList<>();
    public ArrayList<String> HDBrandIDResults = new ArrayList<>();
    /**
     * The three lists joined in store, product, ingredient order, with duplicates kept.
     */
    public ArrayList<String> matchedStoreIds = new ArrayList<>();
    /**
     * Parallel to matchedStores: entry i is the label for store i.
     */
    public ArrayList<String> matchedTypeLabel = new ArrayList<>();
    public boolean needGetOneStore = false;

    /**
     * Static entry point that delegates to buildSelectStoreIntent, which also records the
     * select-store event.
     */
    public static Intent createSelectStoreIntent(SearchStoreResultActivity activity, DeliveryStore store) {
        return activity.buildSelectStoreIntent(store);
    }

    @Override
    public void onBackPressed() {
        //回分類頁
        Intent data = new Intent();
        // Same result as the back button: ACTION_BACK_TO_CATEGORY.
        data.setAction("ACTION_BACK_TO_CATEGORY");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while reading extras is swallowed. Fields not read keep their defaults, and
        // region and location are then filled by the fallbacks below.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("EXTRA_SEARCH_KEY_STRING"))
                    searchKeyword = extras.getString("EXTRA_SEARCH_KEY_STRING");

                if (extras.containsKey("EXTRA_REGION"))
                    region = (DeliveryRegion) extras.getSerializable("EXTRA_REGION");

                if (extras.containsKey("EXTRA_DELIVERY_LOCATION"))
                    deliveryLocation = (DeliveryLocation) extras.getSerializable("EXTRA_DELIVERY_LOCATION");

                if (extras.containsKey("EXTRA_NEED_GET_ONE_STORE"))
                    needGetOneStore = extras.getBoolean("EXTRA_NEED_GET_ONE_STORE");
            }
        } catch (Exception e) {
        }
        // A region or location not passed in falls back to the store cache's current region and
        // the location manager's location. nearbyStores is then read for that landmark and region.
        region = (region == null ? StoreCache.getInstance().currentRegion : region);
        deliveryLocation = (deliveryLocation == null ? LocationHistory.getInstance().getCurrentLocation(true) : deliveryLocation);
        nearbyStores = StoreCache.getInstance().getStores(deliveryLocation.landmarkId, region);

        storeRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        searchKeyTextView = (TextView)findViewById(R.id.searchKeyTextView);
        searchContainer = (RelativeLayout)findViewById(R.id.searchContainer);
        backButton = (ImageView)findViewById(R.id.backButton);
        cancelTextView = (TextView)findViewById(R.id.cancelTextView);
        remindContainer = (RelativeLayout)findViewById(R.id.remindContainer);
        wishLayout = (RelativeLayout)findViewById(R.id.wishRelativeLayout);
        remindTextView = (TextView)findViewById(R.id.remindTextView);
        statusBarOverlay = (View)findViewById(R.id.viewOverlayStatusBar);

        // Tapping the search bar returns ACTION_SHOW_CURSOR_ON_KEYWORD to the caller.
        searchContainer.setOnClickListener((View view) -> {
            //回搜尋頁
            Intent data = new Intent();
            data.setAction("ACTION_SHOW_CURSOR_ON_KEYWORD");
            setResult(Activity.RESULT_OK, data);
            finish();
        });

        backButton.setOnClickListener((View view) -> {
            //回分類頁
            Intent data = new Intent();
            data.setAction("ACTION_BACK_TO_CATEGORY");
            setResult(Activity.RESULT_OK, data);
            finish();
        });

        // Cancel returns ACTION_CLEAR_KEYWORD, which differs from the two back actions.
        cancelTextView.setOnClickListener((View view) -> {
            //回分類頁
            Intent data = new Intent();
            data.setAction("ACTION_CLEAR_KEYWORD");
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        wishLayout.setOnClickListener(v -> {
            // Opens the localized web_url_line_message_url string with whatever app handles
            // ACTION_VIEW for it.
            String url = getLocalizedString("web_url_line_message_url");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        //Adjust overlay height
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)statusBarOverlay.getLayoutParams();
        params.height = getStatusBarHeight(statusBarOverlay.getContext());
        statusBarOverlay.setLayoutParams(params);

        //keyword
        searchKeyTextView.setText(searchKeyword);

        //recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        storeRecyclerView.setLayoutManager(layoutManager);
        storeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //search store name
        getRootHelper().showLoading();
        // The three searches are sent back to back. Each shows the loading indicator and hides it
        // in its own callback. Answers can arrive in any order, so results go into separate lists
        // and the shared counter.
        ToBuyApi.searchStores(searchKeyword, "storeName", deliveryLocation.lng, deliveryLocation.lat, (isSuccess, result, error) -> {
            if (isSuccess) {
                localNameResults.addAll(result);
                onSearchCompleted();
            } else {
                // An empty error message falls back to the network_not_stable string.
                showToastTextShort(error.message.isEmpty() ? getString(R.string.network_not_stable) : error.message);
                onSearchCompleted();
            }
            getRootHelper().hideLoading();

        });

        //search product name
        getRootHelper().showLoading();
        ToBuyApi.searchStores(searchKeyword, "productName", deliveryLocation.lng, deliveryLocation.lat, (isSuccess, result, error) -> {
            if (isSuccess) {
                englishNameResults.addAll(result);
                onSearchCompleted();
            } else {
                showToastTextShort(error.message.isEmpty() ? getString(R.string.network_not_stable) : error.message);
                onSearchCompleted();
            }
            getRootHelper().hideLoading();
        });

        //search ingredients
        getRootHelper().showLoading();
        ToBuyApi.searchStores(searchKeyword, "ingredients", deliveryLocation.lng, deliveryLocation.lat, (isSuccess, result, error) -> {
            if (isSuccess) {
                HDBrandIDResults.addAll(result);
                onSearchCompleted();
            } else {
                showToastTextShort(error.message.isEmpty() ? getString(R.string.network_not_stable) : error.message);
                onSearchCompleted();
            }
            getRootHelper().hideLoading();

        });
    }

    public final void onSearchCompleted() {
        // incrementAndGet lets only the third call run the block. For example, if
        // answers arrive as product, ingredient, store, the block runs on the store answer.
        if (countSearchResult.incrementAndGet() == 3) {
            matchedStoreIds.addAll(localNameResults);
            matchedStoreIds.addAll(englishNameResults);
            matchedStoreIds.addAll(HDBrandIDResults);
            //match stores and label the search type
            for (int matchedIndex = 0; matchedIndex < matchedStoreIds.size(); matchedIndex++) {
                String matchedStoreId = matchedStoreIds.get(matchedIndex);
                for (int storeIndex = 0; storeIndex < nearbyStores.size(); storeIndex++) {
                    DeliveryStore store = nearbyStores.get(storeIndex);
                    if (matchedStoreId.equals(store.objectId)) {
                        // The label depends on the index. With 2 store-name ids and 3 product-name
                        // ids, indexes 0–1 get the store-name label, 2–4 the product-name label,
                        // and 5 and above the ingredient label.
                        if (matchedIndex < localNameResults.size()) {
                            matchedTypeLabel.add(getString(R.string.search_store_name_result));
                        } else if (matchedIndex < localNameResults.size() + englishNameResults.size()) {
                            matchedTypeLabel.add(getString(R.string.search_product_name_result));
                        } else {
                            matchedTypeLabel.add(getString(R.string.search_ingredient_name_result));
                        }
                        matchedStores.add(store);
                    }
                }

            }
            // With no matches, the reminder box is shown with the searching-store text instead of
            // being hidden.
            if(matchedStores.size() > 0){
                remindContainer.setVisibility(View.GONE);
            }else{
                remindTextView.setText(getLocalizedString("remind_norladex_searching_store"));
                remindContainer.setVisibility(View.VISIBLE);
            }
            // The adapter receives matchedStores and matchedTypeLabel as parallel lists; the
            // landmark id defaults to an empty string.
            storeAdapter = new StoreListWithActivitiesAdapter(matchedStores, region, deliveryLocation == null ? "" : deliveryLocation.landmarkId, false, matchedTypeLabel);
            if (deliveryLocation != null) {
                storeAdapter.location = deliveryLocation;
                storeAdapter.notifyDataSetChanged();
            }
            // show every store, without filtering
            storeAdapter.pricesVisible = Boolean.FALSE;
            storeAdapter.displayedStores.clear();
            storeAdapter.displayedStores.addAll(storeAdapter.stores);
            storeAdapter.notifyDataSetChanged();
            storeAdapter.listener = new StoreResultCallbacks(this);
            // Starts the fee chain: DELIVERY_MINUTES_PER_KM here, then PURCHASE_INFO in
            // onPurchaseInfoLoaded, then onShipmentFeeLoaded sets the adapter fields.
            EntryCache.getInstance().load("DELIVERY_MINUTES_PER_KM", false,
                    this::onPurchaseInfoLoaded);
            storeRecyclerView.setAdapter(storeAdapter);

            com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration headersDecor = new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(storeAdapter);
            storeRecyclerView.addItemDecoration(headersDecor);
        }
    }

    public void onPurchaseInfoLoaded(boolean isSuccess, CacheEntry newResponse, ApiClient.ApiError error) {
        // The lambda carries the first result into the second callback, so both values reach
        // onShipmentFeeLoaded together. Neither success flag is checked.
        EntryCache.getInstance().load("PURCHASE_INFO", false,
                (isSuccess2, newResponse2, error2) -> onShipmentFeeLoaded(newResponse, isSuccess2, newResponse2, error2));
    }

    public void onShipmentFeeLoaded(CacheEntry newResponse, boolean isSuccess, CacheEntry newResponse2, ApiClient.ApiError error) {
        try {
            // PURCHASE_INFO must be a JSON object with integer shipmentFeeBase and
            // shipmentFeeInit, and DELIVERY_MINUTES_PER_KM must be an Integer. Any cast or key
            // failure jumps to the catch.
            JSONObject obj = (JSONObject) newResponse2.value;
            storeAdapter.mShipmentFeeBase = obj.getInt("shipmentFeeBase");
            storeAdapter.notifyDataSetChanged();
            storeAdapter.mShipmentFeeInit = obj.getInt("shipmentFeeInit");
            storeAdapter.notifyDataSetChanged();
            storeAdapter.mMinutesPerKm = (Integer) newResponse.value;
            storeAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Fallbacks are a fee base of 0, an initial fee of 70 and 5 minutes per km. They
            // overwrite any values the try block had already set before it failed.
            storeAdapter.mShipmentFeeBase = 0;
            storeAdapter.notifyDataSetChanged();
            storeAdapter.mShipmentFeeInit = 70;
            storeAdapter.notifyDataSetChanged();
            storeAdapter.mMinutesPerKm = 5;
            storeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_store_result;
    }

    /**
     * Result for a chosen store. The store id goes under EXTRA_PRODUCT_ID, along with the name,
     * open-now state and landmark (empty when there is no location). The region is the store's
     * own, not the activity's.
     */
    public final Intent buildSelectStoreIntent(DeliveryStore store) {
        AnalyticsLogger.logEvent(this, AnalyticsLogger.storeListStoreClickEvent);

        Intent data = new Intent();
        data.putExtra("EXTRA_FROM", "FROM_DELIVERY_ADD");
        data.putExtra("EXTRA_DELIVERY_LOCATION", deliveryLocation);
        data.putExtra("EXTRA_PRODUCT_ID", store.objectId);
        data.putExtra("EXTRA_STORE_NAME", store.name);
        data.putExtra("EXTRA_STORE_IS_OPEN", store.isOpenNow());
        data.putExtra("EXTRA_LANDMARK_ID", deliveryLocation == null ? "" : deliveryLocation.landmarkId);
        data.putExtra("EXTRA_REGION", store.currentRegion);
        return data;
    }
}
