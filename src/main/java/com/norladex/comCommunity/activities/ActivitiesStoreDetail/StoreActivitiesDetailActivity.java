/*
 * Lists the stores taking part in one activity, identified by the "objectId" extra, around the
 * user's saved delivery location. onCreate reads the extras, builds a RecyclerView backed by
 * StoreDetailAdapter and loads fee settings from EntryCache. When a location exists, it also asks
 * ShipmentApi for rates and posts a store-list request. The static apply methods take the activity
 * explicitly and copy parsed server JSON into LocationHistory, the region field, StoreCache and
 * StoreFilterManager. Opening a store starts a menu screen for a result, and onActivityResult
 * handles the location-picker and menu results.
 */
package com.norladex.comCommunity.activities.ActivitiesStoreDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLandmark;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryShipment;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.StoreColorTags;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;
import app.analytics.StoreCache;
import app.analytics.StoreFilterManager;
import app.community.api.ApiClient;
import app.cache.EntryCache;
import k.m.a.p3.callbacks.DeliveryStoreListCallback;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.notification.NotificationData;
import app.delivery.ShipmentApi;
import app.ui.dialog.DialogsKt;
import payment.util.PayMethodState;
import k.m.a.h3.storedetail.DeliveryLocationCallback;
import k.m.a.h3.storedetail.MultipleRateCallback;
import k.m.a.h3.storedetail.StoreDetailActivityHolder;
import k.m.a.h3.storedetail.StoreDetailAdapter;
import k.m.a.h3.storedetail.StoreListCallback;
import app.update.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivitiesDetailActivity extends BaseActivity{

    /**
     * Current delivery location, read from LocationHistory; it is copied into adapter.location
     * whenever it is set, and null disables every network request in onCreate.
     */
    public DeliveryLocation location;
    /**
     * Set by applyRegion and stamped onto each store by applyStores, so it must be parsed before
     * the stores.
     */
    public DeliveryRegion region;
    /**
     * Runs at most once, after a location is picked with result code 21, and is then cleared.
     */
    public Runnable pendingAction;
    public String activityId;
    public String title;
    public String bannerImage;
    public String url;
    /**
     * Holds PayMethodState.lastQuery at creation; finishSlideRight resets that query to an empty
     * string.
     */
    public String cachedValue;
    public StoreDetailAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Static forwarder so code holding only a reference to the activity can open a web page
     * through it.
     */
    public static void accessOpenWebview(StoreActivitiesDetailActivity activity, String url, String title, AnalyticsLogger.AnalyticsEvent event) {
        activity.openWebview(url, title, event);
    }

    /**
     * Static forwarder to buildStoreIntent, which also logs the store-click event.
     */
    public static Intent accessBuildStoreIntent(StoreActivitiesDetailActivity activity, DeliveryStore store) {
        return activity.buildStoreIntent(store);
    }

    /**
     * Any failure is swallowed: if "landmark" is missing, the location keeps its old landmark
     * fields and nothing is saved. The parsed location then becomes the current one in
     * LocationHistory and is persisted.
     */
    public static void applyLandmark(StoreActivitiesDetailActivity activity, DeliveryLocation deliveryLocation, JSONObject object) {
        try {
            DeliveryLandmark landmark = new DeliveryLandmark(object.getJSONObject("landmark"));
            deliveryLocation.landmarkId = landmark.objectId;
            deliveryLocation.landmarkName = landmark.name;
            deliveryLocation.landmarkLat = landmark.lat;
            deliveryLocation.landmarkLng = landmark.lng;
            LocationHistory history = LocationHistory.getInstance();
            history.currentLocation = deliveryLocation;
            history.saveCurrentLocation(activity);
        } catch (Exception e) {}
    }

    /**
     * The left side of the assignment is evaluated first, so region is already replaced when
     * "shipment" is missing and the DeliveryShipment constructor throws; adminShipment is then
     * left unset.
     */
    public static void applyRegion(StoreActivitiesDetailActivity activity, JSONObject object) {
        try {
            (activity.region = new DeliveryRegion(object.getJSONObject("region"))).adminShipment = new DeliveryShipment(object.getJSONObject("shipment"));
        } catch (Exception e) {}
    }

    /**
     * Every store gets the region that applyRegion stored. The list is cached under the current
     * landmark id only after the whole array parses, so one bad entry caches nothing. A null
     * location also ends up in the empty catch.
     */
    public static void applyStores(StoreActivitiesDetailActivity activity, JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("stores");
            ArrayList<DeliveryStore> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                DeliveryStore store = new DeliveryStore(jsonArray.getJSONObject(i));
                store.currentRegion = activity.region;
                list.add(store);
            }
            StoreCache.getInstance().putStores(activity.location.landmarkId, list);
        } catch (Exception e) {}
    }

    /**
     * Collects the distinct tag titles across all stores, for example two stores tagged "A","B"
     * and "B" give a filter list of A and B, in HashSet order. Only JSONException is caught: a
     * store without "storeColorTags" leaves the filter unchanged, while a null location throws out
     * of this method.
     */
    public static void applyStoreColorTags(StoreActivitiesDetailActivity activity, JSONObject object) {
        HashSet<String> set = new HashSet<>();
        try {
            JSONArray jsonArray = object.getJSONArray("stores");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray tagArray = jsonArray.getJSONObject(i).getJSONArray("storeColorTags");
                for (int j = 0; j < tagArray.length(); j++) {
                    StoreColorTags tags = new StoreColorTags(tagArray.getJSONObject(j));
                    if (!set.contains(tags.title)) {
                        set.add(tags.title);
                    }
                }
            }
            StoreFilterManager.getInstance().getFilter(activity.location.landmarkId).keywords = new ArrayList<>(set);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_act_store_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 21 is the location result; 27 and 30 are the image and normal store menus
        // started by openStoreMenu.
        switch (requestCode) {
            case 21:
                if (resultCode == RESULT_OK) {
                    location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
                    // A new location invalidates every landmark's filters, not just the old one.
                    StoreFilterManager.getInstance().filters.clear();
                    if (location != null) {
                        adapter.location = location;
                        // Refreshes from position 1 onward, so item 0 is not rebound here.
                        adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                    }
                    DeliveryLocation newLocation = location;
                    getRootHelper().showLoading();
                    // Resolves the landmark for the newly picked location behind a loading
                    // indicator; newLocation may be null when the history has no current location.
                    ToBuyApi.getLandmark(newLocation, new DeliveryLocationCallback(this, newLocation));
                    // Reports RESULT_OK so the screen that opened this one also learns the
                    // location changed.
                    setResult(RESULT_OK);
                    if(pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }
                }
                break;
            case 27:
            case 30:
                // Only a menu that reports a favourite change triggers a full refresh, and its
                // intent is forwarded to the caller with RESULT_CANCELED.
                if(intent != null && intent.getBooleanExtra("EXTRA_IS_FAV_CHANGED",false)){
                    adapter.notifyDataSetChanged();
                    setResult(RESULT_CANCELED,intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishSlideRight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be present, since getString is called on the bundle without a null
        // check.
        Bundle bundle = getIntent().getExtras();
        activityId = bundle.getString("objectId");
        title = bundle.getString("title");
        bannerImage = bundle.getString("bannerImage");
        url = bundle.getString("url");
        cachedValue = PayMethodState.lastQuery.isEmpty() ? "" : PayMethodState.lastQuery;

        location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
        NotificationData pushNotificationData = (NotificationData) getIntent().getExtras().getParcelable("PUSH_NOTIFICATION_DATA");
        // A push notification with the openUrl action opens the web page straight away, on top of
        // this list.
        if(pushNotificationData != null && pushNotificationData.action == NotificationDataEnums.Action.openUrl){
            openWebview(url,title,null);
        }

        this.recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StoreDetailAdapter(title,url,bannerImage,cachedValue);
        if (location != null) {
            adapter.location = location;
            adapter.notifyItemRangeChanged(1, adapter.getItemCount());
        }
        // The second load is nested in the first callback, so both cached entries are available
        // together.
        EntryCache.getInstance().load("DELIVERY_MINUTES_PER_KM", false, (minutesSuccess, minutesEntry, minutesError) ->
                EntryCache.getInstance().load("PURCHASE_INFO", false, (success, value, apiError) -> {
                    // Any failure sets all three defaults, even for values already read: if
                    // PURCHASE_INFO is valid but DELIVERY_MINUTES_PER_KM is missing, the two fees
                    // parsed above are overwritten with 0 and 70, and minutesPerKm becomes 5.
                    try {
                        JSONObject jsonObject = (JSONObject) value.value;
                        adapter.shipmentFeeBase = jsonObject.getInt("shipmentFeeBase");
                        adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                        adapter.shipmentFeeInit = jsonObject.getInt("shipmentFeeInit");
                        adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                        adapter.minutesPerKm = (Integer) minutesEntry.value;
                        adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                    }catch (Exception e){
                        // Defaults when the cached settings are missing or malformed
                        adapter.shipmentFeeBase = 0;
                        adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                        adapter.shipmentFeeInit = 70;
                        adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                        adapter.minutesPerKm = 5;
                        adapter.notifyItemRangeChanged(1, adapter.getItemCount());
                    }
                }));
        if (location != null) {
            // The shipment simulation uses longitude first, then latitude, and runs only when a
            // location is known.
            ShipmentApi.simulateShipment(location.lng, location.lat, new MultipleRateCallback(this));
        }
        recyclerView.setAdapter(adapter);
        // The listener is attached after the adapter is set, and the range refresh then rebinds
        // the rows with it.
        adapter.listener = new StoreDetailActivityHolder(this);
        adapter.notifyItemRangeChanged(1, adapter.getItemCount());

        setToolbarOffset(false);
        this.toolbarState.toolbar.setTitle("");
        this.toolbarState.setTitleText(title);
        this.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);

        // The store list is requested only with a location; without one, no loading indicator is
        // shown and the list is not fetched here.
        if (location != null) {
            getRootHelper().showLoading();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
            JSONObject body = new JSONObject();
            try {
                body.put("activityId", activityId);
                body.put("lng", location.lng);
                body.put("lat", location.lat);
                // Asks the server to include regions alongside the stores.
                body.put("includeRegions", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response goes through DeliveryStoreListCallback wrapping a StoreListCallback
            // that holds this activity.
            HttpClient.post(ApiClient.baseUrl + "toBuyStores", body, headers, new DeliveryStoreListCallback(new StoreListCallback(this)));
        }

        String screenName = AnalyticsLogger.activityStoreListScreen;
        AnalyticsLogger.logPageView(this, "activity_store_list");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow logs the close event and finishes, then still falls through to
        // the superclass handler.
        if (id == android.R.id.home) {
            AnalyticsLogger.logEvent(this, AnalyticsLogger.activityStoreListCloseBtnEvent);
            finishSlideRight();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishSlideRight() {
        // Clears the shared query so the next screen opened does not start with this one's
        // cachedValue.
        PayMethodState.lastQuery = "";
        super.finish();
    }

    /**
     * Returns an intent with no target class; openStoreMenu sets the class. Each call logs a
     * store-click event.
     */
    public final Intent buildStoreIntent(DeliveryStore store) {
        AnalyticsLogger.logEvent(this, AnalyticsLogger.activityStoreListStoreClickEvent);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FROM", "FROM_DELIVERY_ADD");
        intent.putExtra("EXTRA_DELIVERY_LOCATION", location);
        intent.putExtra("EXTRA_PRODUCT_ID", store.objectId);
        intent.putExtra("EXTRA_STORE_NAME", store.name);
        intent.putExtra("EXTRA_STORE_IS_OPEN", store.isOpenNow());
        DeliveryLocation currentLocation = location;
        // With a null location the landmark id is an empty string, and EXTRA_DELIVERY_LOCATION is
        // null.
        intent.putExtra("EXTRA_LANDMARK_ID", currentLocation == null ? "" : currentLocation.landmarkId);
        intent.putExtra("EXTRA_REGION", store.currentRegion);
        return intent;
    }

    public final void openStoreMenu(DeliveryStore store, ArrayList<DeliveryStore> list, NotificationData pushData) {
        // Stores not delivered by the store itself open the normal menu under code 30 and can
        // carry push data; the others open the image menu under code 27, without push data.
        if (!store.isDeliveryByStore) {
            Intent intent = buildStoreIntent(store);
            if (pushData != null) {
                intent.putExtra("PUSH_DATA", pushData);
            }
            intent.setClass(this, NormalDeliveryStoreMenuActivity.class);
            if (list != null) {
                intent.putExtra("EXTRA_STORE_LIST", list);
            }
            startActivityForResult(intent, 30);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
        } else {
            Intent intent = buildStoreIntent(store);
            intent.setClass(this, DeliveryImageStoreMenuActivity.class);
            if (list != null) {
                intent.putExtra("EXTRA_STORE_LIST", list);
            }
            startActivityForResult(intent, 27);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
        }
    }

    public void checkStoreAndOpenMenu(DeliveryStore store, ArrayList<DeliveryStore> list) {
        // location must be non-null here, since its coordinates are read before the request is
        // made.
        ToBuyApi.checkDeliverable(store.objectId, location.lat, location.lng, (success, permission, apiError) -> {
            if (success && permission != null) {
                // Only an allowed store is added to the landmark's StoreCache entry before its
                // menu opens; a refusal shows the unavailable dialog.
                if (permission.allowBuy) {
                    StoreCache.getInstance().addStore(location.landmarkId, store);
                    openStoreMenu(store, list, null);
                } else {
                    DialogsKt.showTooFarToBuyDialog(this);
                }
                return;
            }
            // Reached on failure or when the server returns no permission object.
            showToastRes(R.string.error_occur_please_try_again);
        });
    }

    /**
     * title must be non-null; an empty title lets WebviewActivity take its title from the page
     * instead.
     */
    public final void openWebview(String url,String title,AnalyticsLogger.AnalyticsEvent event) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("EXTRA_WEBVIEW_URL",url);
        if (title.isEmpty()) {
            intent.putExtra("EXTRA_WEBVIEW_SHOW_TITLE_FROM_WEB", true);
        } else {
            intent.putExtra("EXTRA_WEBVIEW_TITLE", title);
        }
        if(event != null){
            AnalyticsLogger.logEvent(this,event);
        }
        // Tells WebviewActivity to slide out to the bottom when it closes, matching the slide-in
        // from the bottom used here.
        intent.putExtra("EXTRA_WEBVIEW_WILL_SLIDE_BOTTOM_OUT_FINISH", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
    }

}
