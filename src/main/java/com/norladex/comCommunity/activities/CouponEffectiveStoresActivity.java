/*
 * Shows the stores where a coupon can be used. onCreate reads the cached region and current
 * location and takes the cached stores for that landmark. It matches them by objectId against the
 * references in PayMethodState.items, orders them by availability when both location and region
 * exist, and hands them to the adapter. checkStoreAvailability asks the server for buy permission
 * and then opens one of two menu activities for a result. onActivityResult reacts to those results
 * and to a location change. The static parse helpers copy a JSON reply into the activity, the
 * store cache, the filter keywords and the location history. Shipment fee settings reach the
 * adapter through two chained cache loads, with fixed defaults if either fails.
 */
package com.norladex.comCommunity.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLandmark;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryShipment;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.StoreColorTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.BaseActivity;
import app.delivery.adapter.StoreListAdapter;
import app.community.api.ApiClient;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.coupon.store.ToBuyStore;
import app.community.storage.BuyPermission;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.notification.NotificationData;
import app.delivery.ShipmentApi;
import app.ui.dialog.DialogsKt;
import app.store.ui.CouponLocationCallback;
import app.store.ui.CouponMultipleCallback;
import app.store.ui.CouponStoreSelectListener;
import payment.util.PayMethodState;
import app.analytics.AnalyticsLogger;
import app.analytics.StoreCache;
import app.analytics.StoreFilterManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponEffectiveStoresActivity extends BaseActivity {

    public TextView alertTextView;
    public RecyclerView recyclerView;

    public StoreListAdapter storeAdapter;

    /**
     * Cached stores for the current landmark and region. They are filled in onCreate only when the
     * intent carries extras, so otherwise every reference becomes a bare store.
     */
    public ArrayList<DeliveryStore> allStores = new ArrayList<>();

    // 有效的門市清單
    public ArrayList<DeliveryStore> effectiveStores = new ArrayList<>();

    public DeliveryLocation deliveryLocation;
    /**
     * Store references taken from PayMethodState.items. Their order sets the order of
     * effectiveStores before any availability sort.
     */
    public ArrayList<ToBuyStore> storeRefs = new ArrayList<>();
    public DeliveryRegion region;

    /**
     * When true, the adapter's clickDisabled is set in onCreate.
     */
    public boolean isChooseCouponMode = false;

    /**
     * Set true whenever a menu activity is started, and set back to false when request 27, 30 or
     * 81 returns.
     */
    public AtomicBoolean menuLaunched = new AtomicBoolean(false);
    /**
     * Run at most once, after a successful location change (request 21), and then cleared.
     */
    public Runnable pendingAction;

    /**
     * Any parse error is swallowed. If "region" parses but "shipment" fails, region is still
     * replaced, but its adminShipment is not set from this reply.
     */
    public static void parseRegion(CouponEffectiveStoresActivity activity, JSONObject obj) {
        try {
            activity.region = new DeliveryRegion(obj.getJSONObject("region"));
            activity.region.adminShipment = new DeliveryShipment(obj.getJSONObject("shipment"));
        } catch (Exception e) {
        }
    }

    /**
     * Each store is tagged with whatever activity.region holds at call time, so the region should
     * be parsed first. The cache write comes after the loop, so one bad entry means nothing is
     * cached, and a null deliveryLocation also ends up in the swallowed catch.
     */
    public static void parseStores(CouponEffectiveStoresActivity activity, JSONObject obj) {
        try {
            JSONArray array = obj.getJSONArray("stores");

            ArrayList<DeliveryStore> stores = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                DeliveryStore store = new DeliveryStore(array.getJSONObject(i));
                store.currentRegion = activity.region;
                stores.add(store);
            }

            String landmarkId = activity.deliveryLocation.landmarkId;
            StoreCache.getInstance().putStores(landmarkId, stores);
        } catch (Exception ex) {
        }
    }

    /**
     * Collects each distinct tag title across all stores. For example, tags A and B on one store
     * and B on another give two keywords, A and B, in HashSet order. Unlike the other helpers,
     * only JSONException is caught here.
     */
    public static void parseColorTags(CouponEffectiveStoresActivity activity, JSONObject json) {
        HashSet<String> distinctSet = new HashSet<>();
        try {
            JSONArray array = json.getJSONArray("stores");
            for (int i = 0; i < array.length(); i++) {
                JSONArray tagsArray = array.getJSONObject(i).getJSONArray("storeColorTags");
                for (int j = 0; j < tagsArray.length(); j++) {
                    StoreColorTags storeColorTags = new StoreColorTags(tagsArray.getJSONObject(j));
                    if (!distinctSet.contains(storeColorTags.title))
                        distinctSet.add(storeColorTags.title);
                }
            }
            String landmarkId = activity.deliveryLocation.landmarkId;
            StoreFilterManager.getInstance().getFilter(landmarkId).keywords = new ArrayList<>(distinctSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the landmark fails to parse, loc is left unchanged. Otherwise its landmark id, name and
     * coordinates are overwritten, and loc becomes the saved current location.
     */
    public static void parseLandmark(CouponEffectiveStoresActivity activity, DeliveryLocation loc, JSONObject reply) {
        try {
            DeliveryLandmark landmark = new DeliveryLandmark(reply.getJSONObject("landmark"));
            loc.landmarkId = landmark.objectId;
            loc.landmarkName = landmark.name;
            loc.landmarkLat = landmark.lat;
            loc.landmarkLng = landmark.lng;

            LocationHistory history = LocationHistory.getInstance();
            history.currentLocation = loc;
            history.saveCurrentLocation(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Logs a click event and builds the extras shared by both menu activities. The caller picks
     * the target class. Only the landmark id is guarded against a null location.
     */
    public final Intent createStoreIntent(DeliveryStore store) {
        AnalyticsLogger.logEvent(this, AnalyticsLogger.storeListStoreClickEvent);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FROM", "FROM_DELIVERY_ADD");
        intent.putExtra("EXTRA_DELIVERY_LOCATION", deliveryLocation);
        intent.putExtra("EXTRA_PRODUCT_ID", store.objectId);
        intent.putExtra("EXTRA_STORE_NAME", store.name);
        intent.putExtra("EXTRA_STORE_IS_OPEN", store.isOpenNow());
        DeliveryLocation location = this.deliveryLocation;
        intent.putExtra("EXTRA_LANDMARK_ID", location == null ? "" : location.landmarkId);
        intent.putExtra("EXTRA_REGION", store.currentRegion);
        return intent;
    }


    /**
     * Request codes 27 and 30 match the two menu activities started in openStoreMenu.
     */
    @Override
    public void onActivityResult(int reqCode, int result, Intent data) {
        super.onActivityResult(reqCode, result, data);

        // Request 21 returns from a location change. RESULT_OK reloads the stored location
        // and clears every store filter. It then fetches the landmark for the new location and
        // runs any deferred action once.
        if (reqCode == 21) {
            if (result == RESULT_OK) {
                deliveryLocation = LocationHistory.getInstance().getCurrentLocation(Boolean.valueOf(true));
                StoreFilterManager filterManager = StoreFilterManager.getInstance();
                // Every store filter is dropped, including the keyword lists set per landmark,
                // because the new location may map to another landmark.
                filterManager.filters.clear();
                StoreListAdapter adapter = storeAdapter;
                // If the stored location comes back null, the adapter keeps its old location.
                if (deliveryLocation != null) {
                    adapter.location = deliveryLocation;
                    adapter.notifyDataSetChanged();
                }

                DeliveryLocation lastLocation = deliveryLocation;
                getRootHelper().showLoading();
                // The same location object goes to the callback that handles the landmark reply.
                ToBuyApi.fetchLandmark(lastLocation, new CouponLocationCallback(this, lastLocation));
                // The launching screen will get RESULT_OK unless a later setResult replaces it.
                setResult(RESULT_OK);

                // The deferred action runs right after the lookup is requested, and it is nulled
                // afterwards so it fires once.
                if (pendingAction != null) {
                    Runnable action = pendingAction;
                    action.run();
                    pendingAction = null;
                }
            }
        } else if (reqCode != 27 && reqCode != 30) {
            if (reqCode == 81) {
                menuLaunched.set(false);
            }
        } else {
            // When a menu reports a favorite change, the list is redrawn and the same data is
            // passed up with RESULT_CANCELED. menuLaunched is cleared whether or not data came
            // back.
            if (data != null) {
                boolean isFavChanged = data.getBooleanExtra("EXTRA_IS_FAV_CHANGED", false);
                if (isFavChanged) {
                    storeAdapter.notifyDataSetChanged();
                    setResult(Activity.RESULT_CANCELED, data);
                }
            }
            menuLaunched.set(false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_coupon_effective_stores;
    }

    @Override
    public void onBackPressed() {
        // Replaces the shared PayMethodState.items with a new empty list before sliding out.
        // storeRefs still points to the old list.
        PayMethodState.items = new ArrayList<ToBuyStore>();
        finishSlideRight();
    }

    /**
     * A failed call or a null permission shows a retry toast. If buying is allowed, the store is
     * added to the landmark cache and its menu opens without notification data. Otherwise a
     * cannot-buy dialog is shown.
     */
    public void onStoreAvailabilityChecked(
            DeliveryStore store,
            ArrayList list,
            boolean success,
            BuyPermission buyPermission,
            ApiClient.ApiError error
    ) {
        if (!success || buyPermission == null) {
            showToastResShort(R.string.error_occur_please_try_again);
            return;
        }
        if (buyPermission.allowBuy) {
            StoreCache.getInstance().addStore(deliveryLocation.landmarkId, store);
            openStoreMenu(store, list, null);
        } else {
            DialogsKt.showCannotBuyDialog(this);
        }
    }

    /**
     * Needs a non-null deliveryLocation, because its coordinates are read before the request is
     * sent.
     */
    public void checkStoreAvailability(DeliveryStore store, ArrayList list) {
        ToBuyApi.checkBuyPermission(store.getObjectId(), deliveryLocation.getLat(),
                deliveryLocation.getLng(),
                (success, buyPermission, error) -> onStoreAvailabilityChecked(
                        store, list, success, buyPermission, error
                ));
    }

    /**
     * isDeliveryByStore chooses between the image menu (request 27) and the normal menu (request
     * 30). Notification data is forwarded only on the normal path, and a null list simply adds no
     * store-list extra.
     */
    public final void openStoreMenu(DeliveryStore store, ArrayList<DeliveryStore> list, NotificationData notificationData) {
        if (!store.isDeliveryByStore) {
            Intent intent = createStoreIntent(store);
            if (notificationData != null)
                intent.putExtra("PUSH_DATA", notificationData);
            intent.setClass(this, NormalDeliveryStoreMenuActivity.class);
            if (list != null)
                intent.putExtra("EXTRA_STORE_LIST", list);
            startActivityForResult(intent, 30);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            menuLaunched.set(true);
        } else {
            Intent intent = createStoreIntent(store);
            intent.setClass(this, DeliveryImageStoreMenuActivity.class);
            if (list != null) {
                intent.putExtra("EXTRA_STORE_LIST", list);
            }
            startActivityForResult(intent, 27);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            menuLaunched.set(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The region and location come from shared caches, not from the intent. The false argument
        // here differs from the true used after a location change.
        region = StoreCache.getInstance().currentRegion;
        deliveryLocation = LocationHistory.getInstance().getCurrentLocation(Boolean.FALSE);


        try {
            // If getStores throws, for example because deliveryLocation is null, the catch
            // swallows it. allStores then stays empty and storeRefs keeps its empty default.
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                if (extra.containsKey("EXTRA_IS_CHOOSE_COUPON_MODE"))
                    isChooseCouponMode = extra.getBoolean("EXTRA_IS_CHOOSE_COUPON_MODE");

                allStores = StoreCache
                        .getInstance()
                        .getStores(deliveryLocation.landmarkId, region);
            }

            storeRefs = PayMethodState.items;

        } catch (Exception ex) {

        }

        alertTextView = (TextView)findViewById(R.id.alertTextView);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        storeAdapter = new StoreListAdapter();
        if (deliveryLocation != null) {
            storeAdapter.location = deliveryLocation;
            storeAdapter.notifyDataSetChanged();
        }


        // Loads the minutes-per-km entry first. loadPurchaseInfo then chains the fee load, and
        // both entries reach applyShipmentFees together.
        EntryCache.getInstance().load("DELIVERY_MINUTES_PER_KM", false, this::loadPurchaseInfo);

        if (deliveryLocation != null) {
            // Shipment simulation runs only when a location exists. Note that it takes longitude
            // before latitude.
            ShipmentApi.simulateShipment(deliveryLocation.lng, deliveryLocation.lat, new CouponMultipleCallback(this));
        }

        recyclerView.setAdapter(storeAdapter);

        storeAdapter.listener = new CouponStoreSelectListener(this);
        storeAdapter.notifyDataSetChanged();

        setToolbarOffset(false);

        toolbarState.toolbar.setTitle("");
        toolbarState.setTitleText(getString(R.string.effective_store));
        toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        // filter effective stores base on list of ToBuyStore
        HashMap<String, DeliveryStore> storeMap = new HashMap<>();
        // Indexes the cached stores by objectId. If an id appears twice, the later store wins.
        Iterator<DeliveryStore> storeIterator = allStores.iterator();
        while (storeIterator.hasNext()) {
            DeliveryStore store = storeIterator.next();
            storeMap.put(store.objectId, store);
        }

        // Example: references [A, X] with only A cached give [cached A, new X]. X carries only its
        // name, id and the current region.
        for (ToBuyStore refStore: storeRefs) {
            DeliveryStore storeObj = storeMap.get(refStore.objectId);

            // check if objectId is present in the store map
            if (storeObj != null) {
                effectiveStores.add(storeObj);
            }
            // if cannot found objectId in the store map, use 'ToBuyStore' to create a 'DeliveryStore' obj
            else {
                DeliveryStore deliveryStore = new DeliveryStore();

                deliveryStore.name = refStore.name;
                deliveryStore.objectId = refStore.objectId;
                deliveryStore.currentRegion = region;

                effectiveStores.add(deliveryStore);
            }
        }

        DeliveryLocation landmark = deliveryLocation;
        // Sorting needs both a location and a region. The list is rebuilt as the pair's first list
        // followed by its second.
        boolean hasLandmark = (landmark != null && region != null);
        if (hasLandmark){
            Pair<ArrayList<DeliveryStore>, ArrayList<DeliveryStore>> sortedStores = StoreCache
                            .getInstance()
                            .sortStoresByAvailability(effectiveStores, landmark, new HashMap<>(), false);
            effectiveStores.clear();
            effectiveStores.addAll(sortedStores.first);
            effectiveStores.addAll(sortedStores.second);
        }

        // The alert text shows exactly when the sort was skipped, that is, when location or region
        // is missing.
        if (hasLandmark) {
            alertTextView.setVisibility(View.GONE);
        } else {
            alertTextView.setVisibility(View.VISIBLE);
        }

        // Uses the same condition as the alert, so the adapter's empty state matches the alert.
        storeAdapter.showEmpty = (deliveryLocation == null || region == null);

        storeAdapter.notifyDataSetChanged();

        // In choose-coupon mode the adapter's clickDisabled flag is set.
        storeAdapter.clickDisabled = isChooseCouponMode;
        storeAdapter.notifyDataSetChanged();

        // update rendered data
        storeAdapter.stores.clear();
        // The adapter gets its own copy of the elements, so later changes to effectiveStores are
        // not shown unless copied again.
        storeAdapter.stores.addAll(effectiveStores);

        storeAdapter.notifyDataSetChanged();

        String screenName = AnalyticsLogger.activityStoreListScreen;
        // The screen is logged under a literal name rather than the screenName value read above.
        AnalyticsLogger.logScreen(this, "activity_store_list");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {

        // go back
        if (item.getItemId() == android.R.id.home) {
            // Logs the close tap and finishes through onBackPressed, which also clears the shared
            // references. The event still reaches super afterwards.
            AnalyticsLogger.logEvent(this, AnalyticsLogger.activityStoreListCloseBtnEvent);
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * success and error are ignored. gapEntry is just carried into the fee callback, where a null
     * or failed entry falls into the defaults.
     */
    public void loadPurchaseInfo(
            boolean success,
            CacheEntry gapEntry,
            ApiClient.ApiError error
    ) {
        EntryCache.getInstance().load("PURCHASE_INFO", false, (refreshed, feeEntry, feeError) -> applyShipmentFees(gapEntry, refreshed, feeEntry, feeError));
    }

    /**
     * Base and initial fees come from the PURCHASE_INFO JSON, and the gap comes from the
     * minutes-per-km entry as an Integer. Any failure, such as a null entry, a missing key or a
     * wrong type, resets all three values to 0, 70 and 5. For example, if shipmentFeeInit is
     * missing, a base already read is overwritten back to 0.
     */
    public void applyShipmentFees(
            CacheEntry gapEntry,
            boolean refreshed,
            CacheEntry feeEntry,
            ApiClient.ApiError error
    ) {
        try {
            JSONObject shipmentJson = (JSONObject) feeEntry.value;
            storeAdapter.shipmentBase = shipmentJson.getInt("shipmentFeeBase");
            storeAdapter.notifyDataSetChanged();
            storeAdapter.shipmentLimit = shipmentJson.getInt("shipmentFeeInit");
            storeAdapter.notifyDataSetChanged();
            storeAdapter.gapTime = ((Integer) gapEntry.value);
            storeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            storeAdapter.shipmentBase = 0;
            storeAdapter.notifyDataSetChanged();
            storeAdapter.shipmentLimit = 70;
            storeAdapter.notifyDataSetChanged();
            storeAdapter.gapTime = 5;
            storeAdapter.notifyDataSetChanged();
        }
    }

}
