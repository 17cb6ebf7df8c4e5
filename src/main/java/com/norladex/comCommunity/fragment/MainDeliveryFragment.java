/*
 * Shows the delivery stores for the user's current delivery location and sends store taps, search,
 * filtering and push payloads to the matching pages. onActivityCreated binds the optional host
 * interfaces and calls refreshLocation, which resolves the location and calls loadStores.
 * loadStores sends a store-info request and, when enabled, an activities request, counting both in
 * pendingRequests; a new load is refused until onRequestFinished brings the counter back to zero.
 * The store-info reply is parsed on a background thread into the location history, region,
 * StoreCache, filter tag groups and store groups. When tag groups exist, reloadStores then reuses
 * cached stores or fetches them by landmark, applyStores sorts them on another thread, and
 * onStoresLoaded hands them to the adapter. List state lives in fields shared across these
 * threads, while filters, caches and favorites live in singletons keyed by landmark id.
 */
package com.norladex.comCommunity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.WebviewActivity;
import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;
import com.norladex.comCommunity.activities.ImageStoreMenu.SubPages.DeliveryImageStoreMenuActivity;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.activities.StoreFilter.SearchStoreCategoryActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.OnlyLookStoreMenuActivity;
import com.norladex.comCommunity.model.activities.StoreActivities;
import com.norladex.comCommunity.model.delivery.DeliveryLandmark;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryShipment;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import com.norladex.comCommunity.model.delivery.DeliveryTagGroup;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.delivery.StoreColorTags;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.ScrollToTopRecyclerView;
import com.norladex.comCommunity.view.TitleSelectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.BaseActivity;
import app.ui.UrlUtils;
import app.delivery.adapter.ChainStoreAdapter;
import app.community.api.ApiClient;
import k.m.a.p3.callbacks.StoreActivitiesListCallback;
import k.m.a.p3.callbacks.StoreActivityCallback;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.notification.NotificationData;
import app.community.storage.BuyPermission;
import app.community.storage.LocationHistory;
import app.community.storage.StoreListCallback;
import app.community.storage.StoreListListener;
import app.community.storage.ToBuyApi;
import app.callback.ThemeUtils;
import app.ui.dialog.DialogsKt;
import app.ui.dialog.FilterStoreDialog;
import app.holder.CallbackHolder;
import app.holder.DeliveryAddress;
import app.holder.MessageStub;
import app.fragment.push.AddressClickHandler;
import app.shared.core.home.MainWebViewClient;
import app.fragment.push.MainWebViewHandler;
import app.fragment.push.StoreActivitiesCallback;
import app.fragment.push.MainDataCallback;
import app.analytics.AnalyticsLogger;
import app.analytics.FavoriteStoreManager;
import app.analytics.GlobalSettings;
import app.analytics.StoreCache;
import app.analytics.StoreFilterManager;
import app.analytics.StoreFilterTask;
import app.analytics.SwipeTouchHandler;
import app.analytics.ToolbarHolder;
import app.analytics.ViewAnimations;
import payment.util.PayMethodState;
import app.callback2.ResultCallback;
import app.helper.HttpHelper;
import app.util.DebugLog;
import app.update.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the FilterStoreDialog callback and as the toolbar's search and filter handler.
 * The host activity may also implement LocationHost, StoreListener and StateListener;
 * onActivityCreated picks up each one it provides and leaves the others null.
 */
public class MainDeliveryFragment extends BaseFragment implements FilterStoreDialog.FilterStoreCallback, ToolbarHolder.ToolbarSelectViewCallbacks {

    // UI Pieces
    public RelativeLayout wishContainer;
    public RelativeLayout noFavoriteStoreContainer;
    public ConstraintLayout searchConditionContainer;
    public View searchConditionHeightView;
    public TextView searchConditionTextView;
    public TextView sortTextView;
    public ScrollToTopRecyclerView recyclerView;
    public ChainStoreAdapter adapter;
    public LinearLayoutManager layoutManager;
    public PtrClassicFrameLayout refreshLayout;
    public RelativeLayout remindContainer;
    public TextView emptyStoreTextView;
    public TextView remindTextView;
    /**
     * Takes the list's place when loading fails: showLoadError fades it in over the refresh
     * layout, and successful loads fade it out again. It starts on the empty-store page from
     * UrlUtils.
     */
    public WebView informationWebView;

    // Data pieces
    public DeliveryLocation location;
    /**
     * Starts as an empty region and is replaced by parseRegion or onDeliveryCheck. The same object
     * is handed to the adapter and set as currentRegion on stores, so stores built before a
     * replacement keep referring to the earlier object.
     */
    public DeliveryRegion region = new DeliveryRegion();
    /**
     * Filled by parseTagGroups. reloadStores shows cached or fetched stores only while this list
     * is non-empty or favorites-only is on; otherwise it shows the empty state.
     */
    public ArrayList<DeliveryTagGroup> tagGroups = new ArrayList<>();
    /**
     * The list currently shown. applyStores and onStoresLoaded assign a new list instead of
     * editing this one, which is why setStoreData has to hand the new reference to the adapter.
     */
    public ArrayList<DeliveryStore> stores = new ArrayList<>();
    /**
     * Copy of the current landmark filter's favoritesOnly flag, re-read before reloads. When true,
     * stores come from FavoriteStoreManager instead of StoreCache, and the no-favorites view
     * replaces the no-store reminder.
     */
    public boolean filterEnabled = false;
    /**
     * Set to true by showLoadError; this class only ever sets it to true.
     */
    public boolean loadFailed = false;
    /**
     * Passed by reference to both the adapter and StoreCache.sortStoresByAvailability, so both
     * work on one map.
     */
    public HashMap<String, Date> lastLoadTimes = new HashMap<>();

    /**
     * Set in onActivityCreated when the host implements StoreListener and cleared in onDetach.
     * While isIntercepting returns true, store taps and search picks go to this listener instead
     * of opening a menu page.
     */
    public MainDeliveryFragment.StoreListener storeListener;
    /**
     * Set from the host activity in onActivityCreated and cleared in onDetach. refreshLocation
     * takes the location and title holder from it only when isLocationSet is true.
     */
    public MainDeliveryFragment.LocationHost locationHost;
    /**
     * Only assigned when the host is a MainStoreFragment.NavigatorProvider that also implements
     * this interface.
     */
    public MainDeliveryFragment.StateListener stateListener;
    /**
     * Toolbar wrapper whose title shows the address. It may come from the NavigatorProvider, or
     * from the LocationHost in refreshLocation, and stays null for hosts that provide neither.
     */
    public ToolbarHolder titleHolder;
    /**
     * Work deferred until a detailed address is set. requireDetailAddress stores it; it then runs
     * once and is cleared, after an OK result for request 21 or a DeliveryAddress event.
     */
    public Runnable pendingAction;
    public int maxVisibleItems = 8;
    public int reloadCount = 0;
    /**
     * Read from the EXTRA_HAS_STRUCTURED_MENU argument, kept across state saves, and passed to
     * sortStoresByAvailability.
     */
    public boolean hasStructuredMenu = false;
    /**
     * When false, loadStores skips the activities request, so only one request is counted in
     * pendingRequests.
     */
    public boolean showActivities = true;

    // Home page data: specific store groups
    public ArrayList<String> groupNames = new ArrayList<>();           // titles for each group
    /**
     * Index i here holds the store ids for title i in groupNames; buildGroupedStores turns each
     * set into entry i of groupedStores.
     */
    public ArrayList<HashSet<String>> storeSets = new ArrayList<>();   // store ID sets for each group
    public ArrayList<ArrayList<DeliveryStore>> groupedStores = new ArrayList<>(); // final grouped data

    /**
     * Number of load requests still outstanding. loadStores raises it once per request it sends
     * and refuses to start while it is above zero; onRequestFinished lowers it and hides the
     * spinner at zero. An increment with no matching onRequestFinished call would block every
     * later loadStores.
     */
    public AtomicInteger pendingRequests = new AtomicInteger(0);

    // ************************************************************************
    // Interface
    // ************************************************************************

    @Override
    public void onSearchSelected() {
        // Toolbar search: logs the tap and opens the category search page, whose result comes back
        // with request code 28.
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.storeListSearchBtnEvent);
        openSearchCategory();
    }

    @Override
    public void onFilterSelected() {
        // Toolbar filter: logs the tap and shows the filter dialog for the current landmark.
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.storeListSortBtnEvent);
        showFilterDialog();
    }

    /**
     * Optional contract for the host activity. isLocationSet decides whether refreshLocation reads
     * the location and title holder from here or from LocationHistory. needsRefresh decides
     * whether parseLandmark writes the resolved landmark back into the saved history.
     */
    public interface LocationHost {
        DeliveryLocation getDeliveryLocation();

        Boolean isLocationSet();

        Boolean needsRefresh();

        ToolbarHolder getTitleHolder();
    }

    /**
     * Optional contract for a host that picks a store instead of opening it. While isIntercepting
     * returns true, list taps go to onStoreClick or onStoreClickWithList, and a store chosen on
     * the search page goes to onStoreSelected.
     */
    public interface StoreListener {
        void onStoreClick(int indexOfStore, DeliveryStore store);

        Boolean isIntercepting();

        void onStoreClickWithList(int indexOfStore, DeliveryStore store, ArrayList<DeliveryStore> stores);

        void onStoreSelected(DeliveryStore store);
    }

    /**
     * Optional contract for header changes. resetHeader calls onHeaderVisibilityChanged(false) and
     * then onLoadingChanged(true); updateTitleOnScroll passes View.GONE or View.VISIBLE to
     * onHeightChanged.
     */
    public interface StateListener {
        void onHeaderVisibilityChanged(boolean visible);

        void onHeightChanged(int visibility);

        void onLoadingChanged(boolean reset);
    }

    // ************************************************************************
    // Life cycle
    // ************************************************************************

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_delivery_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity());

        // Lets the fragment take part in the host's options menu.
        setHasOptionsMenu(true);

        DebugLog.log("MainDeliveryFragment onCreate");
    }

    // ************************************************************************
    // UI Pieces
    // ************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call comes first because contentView, which every lookup below reads from, is
        // not assigned in this class.
        super.onCreateView(inflater, container, savedInstanceState);
        DebugLog.log("MainDeliveryFragment: onCreateView");

        // Launch arguments: both flags keep their defaults (false, true) when absent. With
        // EXTRA_REFRESH_WITH_STORE_FILTER set, favorites-only is re-read from the current
        // landmark's filter and the stores reload at once.
        if (getArguments() != null) {
            hasStructuredMenu = getArguments().getBoolean("EXTRA_HAS_STRUCTURED_MENU", false);
            showActivities = getArguments().getBoolean("EXTRA_SHOW_ACTIVITIES", true);
            if (getArguments().getBoolean("EXTRA_REFRESH_WITH_STORE_FILTER", false)) {
                this.filterEnabled = StoreFilterManager.getInstance().getFilter(this.location.landmarkId).favoritesOnly;
                this.reloadStores();
            }
        }

        // region findViewByIds
        this.wishContainer = contentView.findViewById(R.id.wishRelativeLayout);
        this.searchConditionContainer = contentView.findViewById(R.id.searchConditionContainer);
        this.searchConditionHeightView = contentView.findViewById(R.id.searchConditionHeightView);
        this.searchConditionTextView = contentView.findViewById(R.id.searchConditionTextView);
        this.recyclerView = (ScrollToTopRecyclerView) contentView.findViewById(R.id.itemsRecyclerView);
        this.refreshLayout = contentView.findViewById(R.id.ptrClassicFrameLayout);
        this.remindContainer = contentView.findViewById(R.id.remindContainer);
        this.emptyStoreTextView = contentView.findViewById(R.id.remindNoStoreTextView);
        this.remindTextView = contentView.findViewById(R.id.remindTextView);
        this.noFavoriteStoreContainer = contentView.findViewById(R.id.noFavoriteStoreContainer);
        this.sortTextView = contentView.findViewById(R.id.sortTextView);
        this.informationWebView = contentView.findViewById(R.id.informationWebView);
        // endregion

        this.informationWebView.getSettings().setJavaScriptEnabled(true);
        this.informationWebView.addJavascriptInterface(new MainWebViewHandler(this, contentView.getContext()), "callback");
        this.informationWebView.setWebViewClient(new MainWebViewClient(this));
        this.informationWebView.getSettings().setBuiltInZoomControls(false);

        // titleHolder is normally set in onActivityCreated, which runs after this. Swipe handling
        // on the web view is therefore attached only when a holder already exists, for example
        // when the view is created again.
        if (titleHolder != null) {
            new SwipeTouchHandler(this.informationWebView, titleHolder);
        }

        this.informationWebView.loadUrl(UrlUtils.emptyStoreUrl());

        // pull-to-refresh UI
        this.refreshLayout.disableWhenHorizontalMove(true);
        this.refreshLayout.setHeaderView(ThemeUtils.styleRefreshHeader(this.refreshLayout.getHeader()));
        this.refreshLayout.setPtrHandler(new AddressClickHandler(this));

        // semi-transparent background for the search condition bar
        this.searchConditionContainer.getBackground().setAlpha(230);
        // Tapping the condition bar clears the filter through onSearchConditionClick. The wish
        // banner opens the URL from the web_url_line_message_url string with ACTION_VIEW.
        this.searchConditionContainer.setOnClickListener(this::onSearchConditionClick);
        this.wishContainer.setOnClickListener(view -> {
            String url = getStringByName("web_url_line_message_url");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        // init an empty adapter
        setupAdapter();
        setupRecyclerView();

        AnalyticsLogger.logScreen(getContext(), "store_list");
        Context context = getContext();
        // A/B group is 1 when the store-list test set contains the coupon-sticker entry and 0
        // otherwise. It is logged under show_coupon_sticker to both analytics channels.
        int testGroup = GlobalSettings.getInstance().getSet("GLOBAL_SETS_KEY_AB_TEST_STORE_LIST").contains("AB_TEST_STORE_LIST_SHOULD_SHOW_COUPON_STICKER") ? 1 : 0;
        Bundle testBundle = new Bundle();
        testBundle.putInt("testGroup", testGroup);
        ThemeUtils.logAnalyticsEvent(context, "show_coupon_sticker", testBundle);
        ThemeUtils.logAppEvent(context, "show_coupon_sticker", testBundle);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log("MainDeliveryFragment: onActivityCreated");

        // Each host interface is optional: a failed cast is caught and leaves the field null, and
        // later uses of these fields test for null.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            try {
                this.locationHost = (MainDeliveryFragment.LocationHost) activity;
            } catch (ClassCastException cce) {
                // this activity doesn't provide location data
            }

            try {
                this.storeListener = (MainDeliveryFragment.StoreListener) activity;
            } catch (ClassCastException cce) {
                // this activity doesn't need store selection data
            }

            try {
                if (activity instanceof MainStoreFragment.NavigatorProvider) {
                    this.titleHolder = ((MainStoreFragment.NavigatorProvider) activity).getNavigator();
                }
            } catch (Exception e) {
                // no navigator available
            }

            // The state listener is only taken from a NavigatorProvider host. If that host does
            // not implement StateListener, the cast fails, the exception is swallowed and the
            // field stays null.
            try {
                if (activity instanceof MainStoreFragment.NavigatorProvider) {
                    this.stateListener = (MainDeliveryFragment.StateListener) activity;
                }
            } catch (Exception e) {
                // no state listener available
            }
        }

        // Consumes any pending reload request here; refreshLocation below reloads anyway, and
        // without this onResume would load a second time.
        if (GlobalSettings.getInstance().getSet("GLOBAL_SETS_KEY_SHOULD_RELOAD_STORE_LIST").contains("RELOAD_STORE_LIST_MAIN_DELIVERY")) {
            GlobalSettings.getInstance().getSet("GLOBAL_SETS_KEY_SHOULD_RELOAD_STORE_LIST").remove("RELOAD_STORE_LIST_MAIN_DELIVERY");
        }

        refreshLocation();    // updates the header and reloads the stores
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the references to the activity, so callbacks arriving after detach find null and
        // skip the host.
        this.locationHost = null;
        this.storeListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus rejects registering the same subscriber twice, and onHiddenChanged may already
        // have registered, hence the check. onPause undoes this registration.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

        // Another screen can ask for a reload by adding RELOAD_STORE_LIST_MAIN_DELIVERY to this
        // global set. The entry is removed once handled, so it triggers only one refresh.
        if (GlobalSettings.getInstance().getSet("GLOBAL_SETS_KEY_SHOULD_RELOAD_STORE_LIST").contains("RELOAD_STORE_LIST_MAIN_DELIVERY")) {
            refreshLocation();
            GlobalSettings.getInstance().getSet("GLOBAL_SETS_KEY_SHOULD_RELOAD_STORE_LIST").remove("RELOAD_STORE_LIST_MAIN_DELIVERY");
        }
    }

    // bottom navigation check
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the tab is hidden, bus events stop. When it is shown again, any push payload still
        // in the arguments is handled, then the fragment re-registers unless onResume already did.
        if (hidden) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        else {
            handlePushArguments();
            if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
                de.greenrobot.event.EventBus.getDefault().register(this);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DebugLog.log("MainDeliveryFragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes started by this class: 21 address entry, 25 read-only menu, 27 image menu,
        // 28 category search, 30 normal menu, 35 activity detail. Each case reloads or redraws
        // depending on what the page reports.
        switch (requestCode) {
            case 21:
                // Address set: reload for the new location, then run the action that was waiting
                // for it, once.
                if (resultCode == Activity.RESULT_OK) {
                    refreshAddressTitle();
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }
                }
                break;

            case 25: {
                if (resultCode == Activity.RESULT_OK) {
                    // Any OK result from the read-only menu reloads; a cancel reloads only when
                    // the page reports a favorite changed.
                    reloadStores();
                } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    boolean isFavChanged = data.getBooleanExtra("EXTRA_IS_FAV_CHANGED", false);
                    if (isFavChanged) {
                        reloadStores();
                    }
                }
                break;
            }

            // The image menu can ask to switch to the normal menu: the returned intent is reused
            // with a new class and opened with code 30. Case 30 can switch back the same way with
            // code 27.
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("IS_GOTO_STORE_MENU", false)) {
                        data.setClass(getContext(), NormalDeliveryStoreMenuActivity.class);
                        openPageForResultFromBottom(data, 30);
                    }
                }
                break;

            case 28:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getAction() != null) {
                        switch (data.getAction()) {
                            // The search page picked a store while the host is intercepting: pass
                            // it on instead of reloading.
                            case "SET_SEARCH_REQUEST_ACTION_ALREADY_SELECT_ONE":
                                if (this.storeListener != null && this.storeListener.isIntercepting()) {
                                    if (data.getExtras() != null && data.getExtras().containsKey("RESULT_GET_STORE")) {
                                        DeliveryStore store = (DeliveryStore) data.getSerializableExtra("RESULT_GET_STORE");
                                        this.storeListener.onStoreSelected(store);
                                    }
                                }
                                break;
                            // Starting a filter, and any other action, re-reads favorites-only
                            // from the landmark's filter and reloads.
                            case "SET_SEARCH_REQUEST_ACTION_START_FILTER":
                            default:
                                this.filterEnabled = StoreFilterManager.getInstance().getFilter(this.location.landmarkId).favoritesOnly;
                                this.reloadStores();
                                break;
                        }
                    } else {
                        // An OK result without an action changes nothing; nothing follows the
                        // switch, so returning here acts like break.
                        return;
                    }
                }
                break;

            case 29:
                if (resultCode == Activity.RESULT_OK) {
                    reloadStores();
                    // The sort label arrives as an int under the sort type's simple class name. It
                    // is passed to setText(int), which treats it as a string resource id.
                    if (data.getExtras() != null && data.getExtras().containsKey(DeliveryStoreFilter.SortType.class.getSimpleName())) {
                        sortTextView.setText(data.getExtras().getInt(DeliveryStoreFilter.SortType.class.getSimpleName()));
                    }
                }
                break;

            case 30:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("IS_GOTO_IMAGE_STORE", false)) {
                        data.setClass(getContext(), DeliveryImageStoreMenuActivity.class);
                        openPageForResultFromBottom(data, 27);
                    }
                } else if (data != null && data.getBooleanExtra("EXTRA_IS_FAV_CHANGED", false)) {
                    reloadStores();

                }
                break;

            // Activity detail page: OK refreshes the address and stores. Otherwise a favorite
            // change only redraws the rows, since the store list itself is unchanged.
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    refreshAddressTitle();
                } else if (data != null) {
                    boolean isFavChanged = data.getBooleanExtra("EXTRA_IS_FAV_CHANGED", false);
                    if (isFavChanged) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    // ************************************************************************
    // Location management
    // ************************************************************************

    public void onEvent(MessageStub message) {
        // scroll to top, just as though the bottom tab were selected again
        if (stores.size() > 0) {
            // Bus event that acts like a re-tap of the bottom tab: scroll to the top only when
            // there is something to scroll, and restore the toolbar.
            recyclerView.scrollToTop(true);
        }

        if (titleHolder != null) {
            titleHolder.reset();
        }
    }

    public final void refreshLocation() {
        // The host's location is used only when a host exists and reports one as set; otherwise
        // the current entry from LocationHistory is used.
        if (this.locationHost != null && this.locationHost.isLocationSet()) {
            this.location = locationHost.getDeliveryLocation();
            this.titleHolder = locationHost.getTitleHolder();
        }
        else {
            this.location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
        }
        // Pending push payloads are handled here, after the location is chosen, because several
        // push branches read this.location.
        handlePushArguments();

        // Either titleHolder or location may be null here. The catch keeps a failed title update
        // from stopping the listener setup and loading below.
        try {
            DebugLog.log("MainDeliveryFloor ==" + this.location.addressFloorAndRoom);
            titleHolder.titleSelectView.titleTextView.setText(this.location.getAddressDetail() + this.location.addressFloorAndRoom);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toolbar buttons are rebound on each refresh because the title holder may have just
        // been replaced by the host's. Filter opens the dialog; search goes through
        // onLocationClick.
        if (titleHolder != null && titleHolder.titleSelectView != null && titleHolder.titleSelectView.filterView != null) {
            titleHolder.titleSelectView.filterView.setOnClickListener(view -> {
                AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.storeListSortBtnEvent);
                showFilterDialog();
            });
        }

        if (titleHolder != null && titleHolder.titleSelectView != null && titleHolder.titleSelectView.searchView != null) {
            titleHolder.titleSelectView.searchView.setOnClickListener(this::onLocationClick);
        }

        // Loads the stores, or shows the error page when the location has no city area.
        refreshForLocation(this.location);

        // Separately fetches the user's favorite stores near these coordinates. onStoreListLoaded
        // replaces FavoriteStoreManager's contents, which favorites-only mode reads.
        DeliveryLocation currentLocation = this.location;
        if (currentLocation != null) {
            double lat = currentLocation.lat;
            double lng = currentLocation.lng;
            ResultCallback<List> callback = this::onStoreListLoaded;
            HashMap<String, String> headers = new HashMap<>();
            JSONObject params = HttpHelper.createAuthParams(LoginUser.instance, headers, "Authorization");
            try {
                params.put("lat", lat);
                params.put("lng", lng);
            } catch (JSONException ignored) {
            }
            HttpClient.request(ToBuyApi.getFavoriteStoresUrl(), params, headers, new StoreListCallback(callback));
        }
    }

    /**
     * A null location does nothing. One without a city area cannot be served, so the error page is
     * shown instead of loading.
     */
    public final void refreshForLocation(DeliveryLocation location) {
        if (location != null) {
            if (location.hasCityArea()) {
                loadStores(location);
            } else {
                showLoadError();
            }
        }
    }

    // Returning from the set address page: reload the location and the stores for it
    public final void refreshAddressTitle() {
        // Filters are kept per landmark, and all of them are cleared because the address just
        // changed. The stores reload before the title text is updated.
        this.location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
        StoreFilterManager.getInstance().filters.clear();
        refreshForLocation(this.location);
        if (titleHolder != null && titleHolder.titleSelectView != null && titleHolder.titleSelectView.titleTextView != null) {
            titleHolder.titleSelectView.titleTextView.setText(this.location.getAddressDetail() + this.location.addressFloorAndRoom);
        }
    }

    // ask the user to set a detailed address; the action runs once the address is set
    public final void requireDetailAddress(Runnable action) {
        // Shows a dialog naming the current address. Confirming stores the action in pendingAction
        // and opens the exact-address page with code 21; cancelling drops the action. The action
        // runs from onActivityResult or from the DeliveryAddress bus event, whichever arrives
        // first, and both clear it after running, so it runs at most once.
        showAlertDialog(getString(R.string.require_detail_address_title), String.format(getStringByName("require_detail_address_msg"), this.location.getAddressDetail()), getString(R.string.setting_address), new BaseActivity.DialogCallback() {
            @Override
            public void onPositive() {
                pendingAction = action;         // we'll run this after we set an address
                AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.storeListAddressInputEvent);
                Intent intent = new Intent().setClass(getActivity(), SearchExactAddressActivity.class);
                intent.putExtra("EXTRA_FROM", "FROM_SELECT_LOCATION");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivityForResult(intent, 21);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);

            }

            @Override
            public void onNegative() {

            }
        });
    }


    public final void openSearchCategory() {
        // Without a location the search cannot be scoped to a landmark, so a toast is posted
        // instead.
        if (this.location == null) {
            contentView.post(() -> showToastRes(R.string.prompt_set_contact_address));
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchStoreCategoryActivity.class);
            // When the host is picking stores, the search page is asked to return one chosen
            // store; it comes back as RESULT_GET_STORE under request 28.
            if (this.storeListener != null && this.storeListener.isIntercepting()) {
                intent.putExtra("EXTRA_NEED_GET_ONE_STORE", true);
            }
            intent.putExtra("landmarkId", this.location.landmarkId);
            intent.putExtra("EXTRA_DELIVERY_LOCATION", this.location);
            intent.putExtra("EXTRA_REGION", this.region);
            startActivityForResult(intent, 28);
            getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
        }
    }

    // ************************************************************************
    // Store data
    // ************************************************************************

    // Save the location and region to be used when navigating to a store page
    public final Intent buildStoreIntent(DeliveryStore store) {
        // Builds the extras shared by every store page. With no location, the landmark extra
        // becomes an empty string while EXTRA_DELIVERY_LOCATION is null. The region is the store's
        // own currentRegion, not this.region.
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.storeListStoreClickEvent);

        Intent data = new Intent();
        data.putExtra("EXTRA_FROM", "FROM_DELIVERY_ADD");
        data.putExtra("EXTRA_DELIVERY_LOCATION", this.location);
        data.putExtra("EXTRA_PRODUCT_ID", store.objectId);
        data.putExtra("EXTRA_STORE_NAME", store.name);
        data.putExtra("EXTRA_STORE_IS_OPEN", store.isOpenNow());
        data.putExtra("EXTRA_LANDMARK_ID", this.location == null ? "" : this.location.landmarkId);
        data.putExtra("EXTRA_REGION", store.currentRegion);
        return data;
    }

    /**
     * @param store user select store
     */
    public void openStoreMenu(DeliveryStore store, NotificationData pushData) {
        // Read-only menu, used when buying is not allowed. It overwrites the EXTRA_FROM set by
        // buildStoreIntent and returns with code 25.
        Intent data = buildStoreIntent(store);
        if (pushData != null) {
            data.putExtra("PUSH_DATA", pushData);
        }

        data.setClass(getContext(), OnlyLookStoreMenuActivity.class);
        data.putExtra("EXTRA_FROM", "FROM_STORE_DETAIL_ACTIVITY");
        openPageForResultFromBottom(data, 25);
    }

    public final void openStoreMenuByType(DeliveryStore store, final ArrayList<DeliveryStore> stores, NotificationData pushData) {
        // Stores not delivered by themselves open the normal menu (code 30) with any push data
        // attached. Stores delivered by themselves open the image menu (code 27), and push data is
        // not attached in that branch. The optional list is passed as EXTRA_STORE_LIST.
        if (!store.isDeliveryByStore) {
            Intent data = buildStoreIntent(store);
            if (pushData != null) {
                data.putExtra("PUSH_DATA", pushData);
            }
            data.setClass(getActivity(), NormalDeliveryStoreMenuActivity.class);
            if (stores != null) {
                data.putExtra("EXTRA_STORE_LIST", stores);
            }
            openPageForResultFromBottom(data, 30);
        } else {
            Intent data = buildStoreIntent(store);
            data.setClass(getContext(), DeliveryImageStoreMenuActivity.class);
            if (stores != null) {
                data.putExtra("EXTRA_STORE_LIST", stores);
            }
            openPageForResultFromBottom(data, 27);
        }
    }

    // ************************************************************************
    // APIs
    // ************************************************************************

    public void showFilterDialog() {
        // Each landmark has its own filter object. The dialog edits it and reports back through
        // this fragment's FilterStoreCallback methods.
        DeliveryStoreFilter filter = StoreFilterManager.getInstance().getFilter(this.location.landmarkId);
        Dialog dialog = new FilterStoreDialog(getContext(), filter, this);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialogAnim);
    }


    public void showLoading() {
        // Skips the dialog while the pull-to-refresh header is already refreshing, so only one
        // indicator shows. The show is posted because background threads call this method.
        if (this.refreshLayout == null || !this.refreshLayout.isRefreshing()) {
            contentView.post(() -> getLoadingHelper().show());
        }
    }

    public void hideProgress() {
        // Posted to the view so callers on any thread can dismiss the spinner.
        contentView.post(() -> getLoadingHelper().dismiss());
    }

    // when we load the page the first time, the adapter data for delivery and region may not be ready yet
    public final void setupAdapter() {
        // The adapter keeps the current stores reference, the region and the landmark id, which is
        // empty when there is no location yet; setStoreData later swaps in fresh values.
        this.adapter = new ChainStoreAdapter(stores, region, location == null ? "" : location.landmarkId, lastLoadTimes);
        adapter.listener = new ChainStoreAdapter.ChainStoreListener() {
            @Override
            public void onStoreClick(int position, DeliveryStore store) {
                // Taps are first counted with the server and analytics. An intercepting host then
                // gets the store. With a house number the menu opens directly; without one the
                // user is asked for an address, and the deferred action checks the GPS delivery
                // range before opening.
                ToBuyApi.postStatistics(store.objectId, "clickFromList");
                AnalyticsLogger.logStoreClick(getContext(), AnalyticsLogger.storeListListClickEvent, position, store.objectId);
                if (storeListener != null && storeListener.isIntercepting()) {
                    storeListener.onStoreClick(position, store);
                }
                else {
                    if (location.hasHouseNumber()) {
                        openStoreMenuByType(store, null, null);
                    } else {
                        requireDetailAddress(() -> checkStoreDelivery(store, null, null));
                    }
                }
            }

            @Override
            public void onStoreGroupClick(int position, DeliveryStore store, ArrayList<DeliveryStore> stores) {
                // Same flow as a single tap, except that the whole group list goes to the host or
                // to the menu page.
                ToBuyApi.postStatistics(store.objectId, "clickFromList");
                AnalyticsLogger.logStoreClick(getContext(), AnalyticsLogger.storeListListClickEvent, position, store.objectId);
                if (storeListener != null && storeListener.isIntercepting()) {
                    storeListener.onStoreClickWithList(position, store, stores);
                }
                else {
                    if (location.hasHouseNumber()) {
                        MainDeliveryFragment.this.openStoreMenuByType(store, stores, null);
                    } else {
                        requireDetailAddress(() -> checkStoreDelivery(store, stores, null));
                    }
                }
            }

            @Override
            public void onOnlyLookClick(int position, DeliveryStore store, ArrayList<DeliveryStore> stores) {
                // Browse-only path: no statistics post, no address or GPS check, and no result
                // expected.
                AnalyticsLogger.logStoreClick(getContext(), AnalyticsLogger.storeListListClickEvent, position, store.objectId);
               Intent data = buildStoreIntent(store);
               data.setClass(getContext(), OnlyLookStoreMenuActivity.class);
               if (stores != null) {
                   data.putExtra("EXTRA_STORE_LIST", stores);
               }
               openPageFromBottom(data);
            }
        };

        // shipment fee settings
        EntryCache.getInstance().load("DELIVERY_MINUTES_PER_KM", false, this::onFeeConfigChanged);

        adapter.activityClickListener = this::onActivityClick;
        adapter.notifyDataSetChanged();
    }

    public final void setupRecyclerView() {
       // reloadStores and showEmptyState may call this before the view exists, when there is no
       // list to configure yet.
       if (recyclerView == null) return;      // not initialized yet
       else {
           ViewAnimations.fadeIn(this.refreshLayout);
       }

        // Set up the recycler view before loading data
        this.layoutManager = new LinearLayoutManager(getContext());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
    }

    public final void loadStores(DeliveryLocation location) {
        // A load already in flight wins; the new call is dropped, not queued.
        if (pendingRequests.get() > 0) return;

        showLoading();
        DebugLog.log("loadStores");
        // 1. get the store data
        pendingRequests.incrementAndGet();
        // onStoresResponse either parses the reply in the background or shows the error. Either
        // way, onRequestFinished is called once for this increment.
        ToBuyApi.fetchStoreListInfo(location, (success, data, error) -> onStoresResponse(location, success, data, error));

        // 2. get the activity data
        if (this.location != null && showActivities) {
            pendingRequests.incrementAndGet();
            DeliveryLocation currentLocation = this.location;
            MainDataCallback handler = new MainDataCallback(this);
            HashMap<String, String> headers = new HashMap<>();
            JSONObject params = HttpHelper.createAuthParams(LoginUser.instance, headers, "Authorization");
            try {
                params.put("lng", currentLocation.lng);
                params.put("lat", currentLocation.lat);
                // District and county are sent in their normalized forms, and visibleSources holds
                // a single source.
                params.put("districts", currentLocation.getNormalizedArea());
                params.put("county", currentLocation.getNormalizedCity());
                JSONArray visibleSources = new JSONArray();
                visibleSources.put("norladexDelivery");
                params.put("visibleSources", visibleSources);
            } catch (Exception ignored) {
            }
            HttpClient.request(HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "toBuyActivities"), params, headers, new StoreActivitiesListCallback(handler));
        }
    }

    public final void reloadStores() {
        // Falls back to the saved current location, because the filter lookup below needs a
        // landmark id.
        if (this.location == null) {
            this.location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
        }
        this.filterEnabled = StoreFilterManager.getInstance().getFilter(this.location.landmarkId).favoritesOnly;
        String landmarkId = this.location.landmarkId;

        StoreCache c = StoreCache.getInstance();
        // Cached stores for a landmark count as fresh for 14400000 ms, which is four hours. Stores
        // saved 3 hours ago (10800000 ms) are reused; stores saved 5 hours ago are fetched again.
        // Favorites-only mode always takes the first branch.
        boolean cacheOk = (c.storesByLandmark.containsKey(landmarkId)
                && System.currentTimeMillis() - c.storesByLandmark.get(landmarkId).timestamp.longValue() < 14400000L);

        if (cacheOk || filterEnabled) {
            // Stored data is only applied once tag groups are known or favorites are shown.
            // Otherwise the list is emptied on the UI thread and the empty views appear.
            if (this.tagGroups != null && this.tagGroups.size() > 0 || filterEnabled)     // load from stored data
            {
                this.applyStores(landmarkId, this.location);
            }
            else                                                // no tag data
            {
                contentView.post(() -> {
                    ViewAnimations.fadeOut(informationWebView);
                    this.stores.clear();
                    if (this.adapter == null) {
                        this.setupAdapter();
                        this.setupRecyclerView();
                    }
                    this.adapter.notifyDataSetChanged();

                    updateEmptyViews(this.adapter.hasStores());
                    this.updateFilterLabel();
                });
            }
        } else {

            if (this.location == null) {
                this.location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
            }
            String requestLandmarkId = this.location.landmarkId;

            // Network path: the landmark id is captured at request time, so a reply that arrives
            // after the location changed is still cached under the landmark it was asked for.
            showLoading();

            ArrayList<DeliveryTagGroup> tagGroups = this.tagGroups;
            // The reply is handled on a new thread. Each store gets the current region and the
            // list is cached for the landmark. The list is then applied if tag groups exist or
            // favorites are shown; otherwise, or when it is empty, the empty state shows.
            ResultCallback<ArrayList> callback = (success, storesArrayList, error) -> new Thread(() -> {
                if (success) {
                    for (Object item : storesArrayList) {
                        DeliveryStore store = (DeliveryStore) item;
                        store.setCurrentRegion(this.region);
                    }

                    // save data
                    StoreCache.getInstance().putStores(requestLandmarkId, storesArrayList);
                }

                if (storesArrayList.size() == 0) {
                    showEmptyState();
                } else if (this.tagGroups != null && this.tagGroups.size() != 0 || filterEnabled) {
                    applyStores(requestLandmarkId, this.location);
                } else {
                    showEmptyState();
                }
                this.hideProgress();
            }).start();

            // Known tag group ids are sent with the request; when there are none, the tagGroups
            // field is left out.
            JSONArray tagGroupKeys = new JSONArray();
            for (DeliveryTagGroup tagGroup : tagGroups) {
                tagGroupKeys.put(tagGroup.objectId);
            }

            HashMap<String, String> param = new HashMap<>();
            JSONObject jsonParams = HttpHelper.createAuthParams(LoginUser.instance, param, "Authorization");
            try {
                jsonParams.put("landmarkId", requestLandmarkId);
                jsonParams.put("skip", 0);
                // skip 0 and limit 10000 fetch all of the landmark's stores in one page.
                jsonParams.put("limit", 10000);
                if (tagGroupKeys.length() > 0) {
                    jsonParams.put("tagGroups", tagGroupKeys);
                }
                jsonParams.put("isHot", true);
            } catch (JSONException ignored) {
            }

            HttpClient.request(HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "toBuyStores/byLandmark"), jsonParams, param, new StoreListListener(callback));
        }
    }

    public final void applyStores(final String landmarkId, DeliveryLocation location) {
        // In favorites mode, FavoriteStoreManager's list is shown with each store given the
        // current region; otherwise the landmark's cached stores are used.
        if (this.filterEnabled) {
            ViewAnimations.fadeOut(informationWebView);
            FavoriteStoreManager manager = FavoriteStoreManager.getInstance();
            DeliveryRegion localRegion = this.region;
            for (DeliveryStore favoriteStore : manager.storeList) {
                favoriteStore.currentRegion = localRegion;
            }
            this.stores = new ArrayList<>(manager.storeList);
        } else {
            // A location missing its city area or landmark id, or a null region, shows the error
            // page, but the cached stores are still read below.
            if (location.hasCityArea() == false || location.landmarkId == null || location.landmarkId.length() == 0) {
                showLoadError();
            } else if (this.region == null) {
                showLoadError();
            }

            this.stores = StoreCache.getInstance().getStores(landmarkId, this.region);
        }

        StoreCache cache = StoreCache.getInstance();
        StoreCache.StoreCallback callback = sortedStores -> onStoresLoaded(location, sortedStores);
        // StoreFilterTask runs on its own thread with the cache, list, location and region; its
        // callback passes the result to onStoresLoaded.
        new Thread(new StoreFilterTask(cache, landmarkId, this.stores, location, this.region, callback)).start();
    }

    public final void setStoreData() {
        // No adapter yet means the view is not set up, so a full load is started instead of
        // filling the list.
        if (this.adapter == null) {                     // happens if we load data fast
            this.loadStores(this.location);
        } else {
            this.adapter.region = this.region;
            // Discounts are rebuilt from the current region's store and shipment discount lists.
            this.adapter.discounts = new DiscountSet(this.region.storeDiscounts, this.region.shipmentDiscounts);
            this.adapter.notifyDataSetChanged();
            // adapter.stores and the local list both point at this.stores, while displayedStores
            // is cleared and refilled as a separate copy. Later edits to one list therefore do not
            // show in the other.
            ArrayList<DeliveryStore> list = this.adapter.stores = this.stores;
            this.adapter.displayedStores.clear();
            this.adapter.displayedStores.addAll(list);
            this.adapter.refresh();
        }
    }

    /**
     * Returns the header to its collapsed gray look. The spacer above the list drops to height 0,
     * the state listener hears that the header is hidden and loading is reset, and the refresh
     * header and scroll listeners stop following the list.
     */
    public final void resetHeader() {
        if (titleHolder != null) {
            titleHolder.titleSelectView.filterView.setBackgroundResource(R.drawable.bg_title_bar_select_view_gray);
            titleHolder.titleSelectView.searchView.setBackgroundResource(R.drawable.bg_title_bar_select_view_gray);
            titleHolder.titleSelectView.backgroundView.setBackgroundResource(R.drawable.bg_title_bar_select_view_gray);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.searchConditionHeightView.getLayoutParams();
            params.height = 0;
            searchConditionHeightView.setLayoutParams(params);

        }

        if (this.stateListener != null) {
            this.stateListener.onHeaderVisibilityChanged(false);
            this.stateListener.onLoadingChanged(true);
        }

        this.refreshLayout.setHeaderPositionHandler(null);
        this.refreshLayout.setExtraOffsetToKeepHeaderWhileLoading(0);

        this.recyclerView.clearOnScrollListeners();
    }

    public final void onRequestFinished() {
        // Example: with two requests out, the first finish takes the count from 2 to 1 and does
        // nothing. The second takes it to 0, hides the spinner and ends any running
        // pull-to-refresh.
        if (pendingRequests.decrementAndGet() == 0) {
            this.hideProgress();
            if (this.refreshLayout != null && this.refreshLayout.isRefreshing()) {
                contentView.post(() -> this.refreshLayout.refreshComplete());
            }
        }
    }

    /**
     * Runs after parseLandmark, so the location saved here already carries its landmark. The
     * region and its shipment come from the reply. The region id and name are written into the
     * location, which is saved as current and added to history. The adapter must already exist.
     */
    public final void parseRegion(DeliveryLocation location, JSONObject data) throws JSONException {
        this.region = new DeliveryRegion(data.getJSONObject("region"));
        this.region.adminShipment = new DeliveryShipment(data.getJSONObject("shipment"));
        this.adapter.announce = this.region.announce;

        location.regionId = this.region.objectId;
        location.regionName = this.region.name;
        LocationHistory currentHistory = LocationHistory.getInstance();
        currentHistory.currentLocation = location;
        currentHistory.saveCurrentLocation(this.getContext());
        LocationHistory savedHistory = LocationHistory.getInstance();
        savedHistory.addHistory(location, Boolean.TRUE);
        savedHistory.saveHistory(this.getContext());
    }

    /**
     * Depends on parseRegion having run, so each store gets the new region. The stores are cached
     * under this.location's landmark id, the key that reloadStores reads later.
     */
    public final void parseStores(JSONObject data) throws JSONException {
        JSONArray storeArray = data.getJSONArray("stores");
        ArrayList<DeliveryStore> stores = new ArrayList<>();
        for (int i = 0; i < storeArray.length(); i++) {
            DeliveryStore store = new DeliveryStore(storeArray.getJSONObject(i));
            store.currentRegion = this.region;
            stores.add(store);
        }

        StoreCache.getInstance().putStores(this.location.landmarkId, stores);
    }

    /**
     * The new list also becomes the landmark filter's secondaryTagGroups. onTagGroupsLoaded is
     * posted because this runs on the parsing thread and it updates views.
     */
    public final void parseTagGroups(DeliveryLocation location, JSONObject data) throws JSONException {
        ArrayList<DeliveryTagGroup> tagGroups = new ArrayList<>();

        JSONArray tagArray = data.getJSONArray("tagGroups");
        for (int i = 0; i < tagArray.length(); i++) {
            tagGroups.add(new DeliveryTagGroup(tagArray.getJSONObject(i)));
        }

        this.tagGroups = tagGroups;
        StoreFilterManager.getInstance().getFilter(location.landmarkId).secondaryTagGroups = this.tagGroups;
        contentView.post(() -> onTagGroupsLoaded(tagGroups, location));
    }

    /**
     * Copies the server's landmark into the location. The location is written to storage as
     * current and to history only when there is no host or the host asks for a refresh.
     */
    public final void parseLandmark(DeliveryLocation location, JSONObject data) throws JSONException {
        DeliveryLandmark landmark = new DeliveryLandmark(data.getJSONObject("landmark"));
        location.landmarkId = landmark.objectId;
        location.landmarkName = landmark.name;
        location.landmarkLat = landmark.lat;
        location.landmarkLng = landmark.lng;

        if (this.locationHost == null || this.locationHost.needsRefresh()) {
            LocationHistory currentHistory = LocationHistory.getInstance();
            currentHistory.currentLocation = location;
            currentHistory.saveCurrentLocation(this.getContext());
            LocationHistory savedHistory = LocationHistory.getInstance();
            savedHistory.addHistory(location, Boolean.TRUE);
            savedHistory.saveHistory(this.getContext());
        }
    }

    public final void parseColorTags(JSONObject data) {

        // Collects unique color-tag titles across all stores, in first-seen order; they become the
        // landmark filter's keywords. A store without a storeColorTags array throws and ends the
        // scan, which leaves the keywords unchanged.
        LinkedHashSet<String> allColorTagsTitle = new LinkedHashSet<>();
        try {

            JSONArray storeArray = data.getJSONArray("stores");
            for (int i = 0; i < storeArray.length(); i++) {
                JSONObject storeObj = storeArray.getJSONObject(i);
                JSONArray storeColorTags = storeObj.getJSONArray("storeColorTags");
                for (int j = 0; j < storeColorTags.length(); j++) {
                    StoreColorTags storeColorTag = new StoreColorTags(storeColorTags.getJSONObject(j));
                    if (!allColorTagsTitle.contains(storeColorTag.title)) {
                        allColorTagsTitle.add(storeColorTag.title);
                    }
                }
            }

            StoreFilterManager.getInstance().getFilter(this.location.landmarkId).keywords = new ArrayList<>(allColorTagsTitle);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // ************************************************************************
    // Request Responses
    // ************************************************************************

    public void onStoresResponse(DeliveryLocation location, boolean success, JSONObject data, ApiClient.ApiError error) {
        // The shipment multiple and user location go to the adapter at once, and a missing
        // multiple counts as a failure. Parsing moves to a new thread that calls onRequestFinished
        // when done; the failure paths call it here instead.
        try {
            if (success) {
                DeliveryLocation currentLocation = this.location;
                if (currentLocation != null) {
                    adapter.userLocation = currentLocation;
                    adapter.notifyDataSetChanged();
                }
                adapter.shipmentMultiple = data.getDouble("multiple");
                adapter.notifyDataSetChanged();

                // parse the response off the main thread
                new Thread(() -> {
                    parseDeliveryResponse(success, location, data);
                }).start();
            } else {
                showLoadError();
                onRequestFinished();
            }
        } catch (Exception e) {
            showLoadError();
            onRequestFinished();
        }
    }

    public void onActivityClick(StoreActivities activitiesObj) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.storeDetailCreateGroupBuyBtnEvent);

        // Activity banners reuse the push-navigation path. Page ordinals that handlePushData
        // handles are sent there; any other page is posted on EventBus as a CallbackHolder for
        // another subscriber.
        NotificationData notification = activitiesObj.toLandingData();
        switch (notification.page.ordinal()) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            case 9:
                handlePushData(notification);
                break;
            default:
                de.greenrobot.event.EventBus.getDefault().post(new CallbackHolder(notification));
                break;
        }
    }

    /**
     * Order matters: landmark before region, so the saved location has its landmark; region before
     * stores, so the stores get it; stores before tag groups, because the tag step leads to
     * reloadStores, which reads the stores just cached. Any exception stops the remaining steps
     * and shows the error page, and onRequestFinished is called once either way.
     */
    public void parseDeliveryResponse(boolean success, DeliveryLocation location, JSONObject data) {
        try {
            if (success) {
                parseLandmark(location, data);
                parseRegion(location, data);
                parseStores(data);
                parseTagGroups(location, data);
                parseColorTags(data);
                parseSpecificStores(data);

                this.adapter.recommendTitle = getString(R.string.delicious_food_recommendation);
            } else {
                showLoadError();
            }
        } catch (Exception e) {
            showLoadError();
        }

        this.onRequestFinished();
    }

    public void onStoresLoaded(DeliveryLocation location, ArrayList<DeliveryStore> stores) {
        if (stores != null) {
            // Splits the result into open and closed lists, using the load times and the
            // structured-menu flag.
            Pair<ArrayList<DeliveryStore>, ArrayList<DeliveryStore>> pair = StoreCache.getInstance().sortStoresByAvailability(stores, location, lastLoadTimes, hasStructuredMenu);
            ArrayList<DeliveryStore> openStores = pair.first;
            ArrayList<DeliveryStore> closeStores = pair.second;

            // Groups are built before the shuffle and into new lists, so their order follows the
            // sorted result.
            buildGroupedStores(openStores, closeStores);

            // shuffle the first 10 open stores
            if (StoreFilterManager.getInstance().getFilter(location.landmarkId).isEmpty()) {
                Collections.shuffle(openStores.subList(0, Math.min(openStores.size(), 10)));
            }
            this.stores = new ArrayList<>(openStores);
            this.stores.addAll(closeStores);
        }

        // In favorites mode, a result containing stores outside the favorites is not shown and
        // reloadStores runs again. Otherwise the UI update is posted to the main thread.
        if (this.filterEnabled && !FavoriteStoreManager.getInstance().containsAll(stores)) {
            reloadStores();
        } else {
            contentView.post(() -> {
                if (stores != null) {
                    setStoreData();
                }
                ViewAnimations.fadeOut(informationWebView);
                // The empty views follow this.stores, not the adapter's list.
                updateEmptyViews(this.stores != null && this.stores.size() > 0);
                this.refreshLayout.refreshComplete();
                this.updateFilterLabel();
            });
        }
    }

    public void checkStoreDelivery(DeliveryStore store, final ArrayList<DeliveryStore> stores, NotificationData pushData) {
        // Asks the server whether this store can deliver to the current coordinates;
        // onStoreCheckResult receives the answer.
        ToBuyApi.checkGps(store.getObjectId(), this.location.getLat(), this.location.getLng(), (success, permission, error) -> onStoreCheckResult(store, stores, pushData, success, permission, error));
    }

    public void onStoreCheckResult(DeliveryStore store, final ArrayList<DeliveryStore> stores, NotificationData pushData, final boolean success, BuyPermission perm, final ApiClient.ApiError error) {
        // If buying is allowed, the store is added to the landmark's cache and its menu opens. If
        // it is refused, the out-of-range dialog shows. A failed request or a missing permission
        // only shows a retry toast.
        if (success && perm != null) {
            if (perm.allowBuy) {
                StoreCache.getInstance().addStore(location.landmarkId, store);
                openStoreMenuByType(store, stores, pushData);
            } else {
                DialogsKt.showOutOfDeliveryRangeDialog(this.getContext());
            }
            return;
        }
        showToastRes(R.string.error_occur_please_try_again);
    }

    public void onStoreListLoaded(boolean success, List list, ApiClient.ApiError error) {
        // A successful favorites reply replaces both the list and the id map with the new stores;
        // a failed one leaves the previous favorites in place.
        if (success) {
            FavoriteStoreManager manager = FavoriteStoreManager.getInstance();
            manager.storesById.clear();
            manager.storeList.clear();
            manager.storeList.addAll(list);
            for (Object obj : list) {
                DeliveryStore store = (DeliveryStore) obj;
                manager.storesById.put(store.objectId, store);
            }
            if (this.adapter != null)
                this.adapter.notifyDataSetChanged();
        }
    }

    // clears the keyword filter and the sort type
    public void onSearchConditionClick(View view) {

        // Tapping the condition bar resets the landmark's filter, restores the default sort,
        // leaves favorites-only mode and reloads.
        DeliveryStoreFilter filter = StoreFilterManager.getInstance().getFilter(this.location.landmarkId);
        filter.reset();
        filter.sortType = DeliveryStoreFilter.SortType.Default;
        this.filterEnabled = false;
        reloadStores();
    }

    public void reloadFromFilter() {
        // Re-reads favorites-only from the landmark's filter before reloading, so the filter's
        // current state decides where stores come from.
        this.filterEnabled = StoreFilterManager.getInstance().getFilter(this.location.landmarkId).favoritesOnly;
        this.reloadStores();
    }

    public void onLocationClick(View view) {
        AnalyticsLogger.logEvent(getContext(), AnalyticsLogger.storeListSearchBtnEvent);
        // Without a house number, the user is asked for one, with nothing to run afterwards. While
        // the loading dialog shows, a toast appears instead of the search page.
        if (!this.location.hasHouseNumber()) {
            requireDetailAddress(() -> {
            });
        } else if (this.getLoadingHelper().isShowing()) {
            showToastRes(R.string.prompt_is_loading);
        } else {
            openSearchCategory();
        }
    }

    public void onPurchaseInfoLoaded(CacheEntry cacheObj, boolean success, CacheEntry infoObj, ApiClient.ApiError error) {
        try {
            // Reads the base and initial shipment fees from the purchase info and the minutes per
            // km from the first entry. Any error, such as a null value, a missing key or a wrong
            // type, sets all three to the fallbacks 0, 70 and 5, replacing any values already
            // written.
            JSONObject feeDict = (JSONObject) infoObj.value;
            adapter.shipmentFeeBase = feeDict.getInt("shipmentFeeBase");
            adapter.notifyDataSetChanged();
            adapter.shipmentFeeInit = feeDict.getInt("shipmentFeeInit");
            adapter.notifyDataSetChanged();
            adapter.minutesPerKm = (Integer) cacheObj.value;
            adapter.notifyDataSetChanged();
        } catch (Exception exc) {
            adapter.shipmentFeeBase = 0;
            adapter.notifyDataSetChanged();
            adapter.shipmentFeeInit = 70;
            adapter.notifyDataSetChanged();
            adapter.minutesPerKm = 5;
            adapter.notifyDataSetChanged();
        }
    }

    public void onFeeConfigChanged(final boolean success, final CacheEntry cacheObj, ApiClient.ApiError error) {
        // Starts the second config load whatever the first returned, and carries the first entry
        // on to onPurchaseInfoLoaded.
        EntryCache.getInstance().load("PURCHASE_INFO", false, (success2, infoObj, error1) -> onPurchaseInfoLoaded(cacheObj, success2, infoObj, error1));
    }

    // ************************************************************************
    // UI setters
    // ************************************************************************

    public final void updateFilterLabel() {
        // An empty description hides the condition bar. Otherwise the description's last character
        // is dropped before display, so a 6-character description shows its first 5.
        DeliveryStoreFilter filter = StoreFilterManager.getInstance().getFilter(this.location.landmarkId);
        String secondaryValue = filter.describeSelection(getContext().getResources());

        if (secondaryValue.isEmpty()) {
            ViewAnimations.fadeOut(searchConditionContainer);
        } else {
            searchConditionTextView.setText(getString(R.string.filter_condition, secondaryValue.substring(0, secondaryValue.length() - 1)));
            ViewAnimations.fadeIn(searchConditionContainer);
        }
    }

    public void updateEmptyViews(boolean storeVisible) {
        // With stores, the list shows and both empty views hide. Without stores, the list hides;
        // favorites-only mode shows the no-favorites view, otherwise the no-store reminder shows,
        // and the other of the two is hidden.
        if (storeVisible) {
            ViewAnimations.fadeIn(refreshLayout);
            ViewAnimations.fadeOut(remindContainer);
            ViewAnimations.fadeOut(noFavoriteStoreContainer);
        } else {
            ViewAnimations.fadeOut(refreshLayout);
            ViewAnimations.fadeIn(filterEnabled ? noFavoriteStoreContainer : remindContainer);
            ViewAnimations.fadeOut(!filterEnabled ? noFavoriteStoreContainer : remindContainer);
        }

    }

    // hides or shows the toolbar depending on the scroll position
    public void updateTitleOnScroll(int totalYScrolled) {

        // Without a toolbar there is nothing to hide.
        if (this.titleHolder == null) return;

        // Scrolling past the status bar height hides the title and condition bar. If that height
        // is 75, a scroll of 100 hides both; at 60 the title returns, and the condition bar
        // returns only when the filter description is non-empty.
        if (totalYScrolled > getStatusBarHeight(this.refreshLayout.getContext())) {
            this.titleHolder.setTitleVisibility(View.GONE);
            searchConditionContainer.setVisibility(View.GONE);
            if (stateListener != null) stateListener.onHeightChanged(View.GONE);
        } else {
            this.titleHolder.setTitleVisibility(View.VISIBLE);
            String name = StoreFilterManager.getInstance().getFilter(this.location.landmarkId).describeSelection(getContext().getResources());
            if (!name.isEmpty())
                searchConditionContainer.setVisibility(View.VISIBLE);
            if (stateListener != null) stateListener.onHeightChanged(View.VISIBLE);
        }

    }

    public final void showEmptyState() {
        // Posted to the UI thread, since reloadStores' reply thread also calls this. The adapter
        // is created if needed, and the empty views follow the adapter's own hasStores.
        contentView.post(() -> {
            ViewAnimations.fadeOut(informationWebView);
            this.stores.clear();
            if (this.adapter == null) {
                this.setupAdapter();
                this.setupRecyclerView();
            }
            this.adapter.notifyDataSetChanged();

            updateEmptyViews(this.adapter.hasStores());
            this.updateFilterLabel();
        });

    }

    public final void showLoadError() {
        // Marks the failure, then on the UI thread swaps the list for the information page and
        // resets the header and toolbar.
        this.loadFailed = true;
        informationWebView.post(() -> {
            ViewAnimations.fadeOut(this.refreshLayout);
            ViewAnimations.fadeIn(informationWebView);
            resetHeader();
            if (titleHolder != null) {
                titleHolder.reset();
            }
        });
    }

    public void onStoreAddressResolved(NotificationData pushData, boolean success, DeliveryStore store, ApiClient.ApiError error) {
        // A failed or empty store lookup ends the push flow with a retry toast.
        if (!success || store == null) {
            showToastRes(R.string.error_occur_please_try_again);
            hideProgress();
            return;
        }
        showLoading();
        String objectId = store.objectId;
        DeliveryLocation currentLocation = this.location;
        // Checks that the store delivers to the current coordinates before choosing which menu to
        // open.
        ToBuyApi.checkGps(objectId, currentLocation.lat, currentLocation.lng, (permSuccess, permission, permError) -> onStorePermissionResult(store, pushData, permSuccess, permission, permError));
        hideProgress();
    }

    public void onStorePermissionResult(DeliveryStore store, NotificationData pushData, boolean success, BuyPermission permission, ApiClient.ApiError error) {
        // With a landmark id, the landmark's regions are fetched first so that onDeliveryCheck can
        // give the store a fresh region; without one, the current region is used.
        if (success && permission != null) {
            if (this.location.landmarkId != null) {
                showLoading();
                ToBuyApi.fetchRegions(this.location.landmarkId, (regionSuccess, regions, regionError) -> onDeliveryCheck(store, permission, pushData, regionSuccess, regions, regionError));
            } else {
                store.currentRegion = this.region;
                handleStoreClick(permission, store, pushData);
            }
        } else {
            showToastRes(R.string.error_occur_please_try_again);
        }
        hideProgress();
    }

    public final void handleStoreClick(BuyPermission perm, DeliveryStore store, NotificationData pushData) {
        try {
            // allowBuy leads to a buying menu, which needs a house number; when it is missing, the
            // user is asked first and the delivery range is checked again. Without allowBuy, the
            // read-only menu opens.
            if (perm.allowBuy) {
                if (this.location.hasHouseNumber()) {
                    openStoreMenuByType(store, null, pushData);
                } else {
                    requireDetailAddress(() -> checkStoreDelivery(store, null, pushData));
                }
            } else {
                openStoreMenu(store, pushData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDeliveryCheck(DeliveryStore store, BuyPermission deliveryRegions, NotificationData pushData, final boolean success, ArrayList<DeliveryRegion> list, final ApiClient.ApiError error) {
        // The first returned region replaces this.region; an empty or failed reply keeps the
        // current one.
        if (success && list.size() > 0) {
            region = list.get(0);
        }

        store.currentRegion = region;
        handleStoreClick(deliveryRegions, store, pushData);
        hideProgress();
    }

    //<editor-fold desc="Push support">
    public final void openToBuyStoreFromPush(NotificationData pushData) {
        // The store id comes from the push parameters and stays empty when missing. With no
        // location, the read-only menu opens at once; with one, the store goes through the
        // delivery-range and region checks first.
        if (this.location == null) {
            showLoading();
            String toBuyStoreId = "";
            try {
                toBuyStoreId = pushData.param.getString("toBuyStoreId");

            } catch (Exception ignored) {
            }
            ToBuyApi.fetchStoreWithLocation(toBuyStoreId, null, null, (success, storeObj, error) -> {
                if (success && storeObj != null) {
                    this.openStoreMenu(storeObj, pushData);
                } else {
                    showToastRes(R.string.error_occur_please_try_again);
                }
                this.hideProgress();
            });
        } else {
            showLoading();
            String storeId = "";
            try {
                storeId = pushData.param.getString("toBuyStoreId");
            } catch (Exception ignored) {
            }
            ToBuyApi.fetchStoreWithLocation(storeId, null, null, (success, storeObj, error) -> this.onStoreAddressResolved(pushData, success, storeObj, error));
        }
    }

    public final void handlePushData(NotificationData pushData) {

        // Dispatches on the page ordinal; pages not listed are ignored.
        if (pushData == null) return;

        switch (pushData.page.ordinal()) {
            case 1:
                // Fetches the activity by the id placed in the URL path; StoreActivitiesCallback
                // carries on with the push data.
                showLoading();
                String activityId = "";
                try {
                    activityId = pushData.param.getString("toBuyActivityId");
                } catch (Exception ignored) {
                }

                StoreActivitiesCallback callback = new StoreActivitiesCallback(this, pushData);
                HashMap<String, String> headers = new HashMap<>();
                JSONObject params = HttpHelper.createAuthParams(LoginUser.instance, headers, "Authorization");
                HttpClient.request(HttpHelper.buildUrlWithParam(new StringBuilder(), ApiClient.baseUrl, "toBuyActivities/:activityId", ":activityId", activityId), params, headers, new StoreActivityCallback(callback));
                break;
            case 2:
                // Action 1 runs a keyword search for the current landmark; action 2 is forwarded
                // to a parent MainStoreFragment.
                int action = pushData.action.ordinal();
                if (action == 1) {
                    if (this.location != null) {
                        String landmarkId;
                        if (this.location.landmarkId.isEmpty()) {
                            landmarkId = "LANDMARK_ID_NOT_YET";
                        } else {
                            landmarkId = this.location.landmarkId;
                        }
                        DeliveryStoreFilter filter = StoreFilterManager.getInstance().getFilter(landmarkId);
                        // The filter is reset before the keyword is set, so the push search starts
                        // without any other condition; an empty landmark id uses a fixed
                        // placeholder key for the lookup.
                        filter.reset();
                        String productName = "";
                        try {
                            productName = pushData.param.getString("keywords");
                        } catch (Exception ignored) {
                        }

                        filter.keyword = productName;

                        refreshForLocation(this.location);
                    }
                } else if (action == 2) {
                    if (getParentFragment() instanceof MainStoreFragment) {
                        ((MainStoreFragment) getParentFragment()).handlePushNotification(pushData);
                    }
                }
                break;
            case 4:
            case 5:
            case 7:
                openToBuyStoreFromPush(pushData);
                break;
            case 9:
                // Links the app can open itself are handled by ThemeUtils. Anything else opens in
                // the in-app web page, which slides out to the bottom when closed.
                String link = pushData.getLink();
                if (!ThemeUtils.openLinkInApp(getContext(), link)) {
                    Intent data = new Intent(getContext(), WebviewActivity.class);
                    data.putExtra("EXTRA_WEBVIEW_URL", pushData.getLink());
                    data.putExtra("EXTRA_WEBVIEW_WILL_SLIDE_BOTTOM_OUT_FINISH", true);
                    openPageFromBottom(data);
                }
                break;
            default:
                break;
        }
    }
    //</editor-fold>

    public void onEvent(DeliveryAddress addressObj) {
        // Bus event with a newly chosen address: it replaces the location, clears all per-landmark
        // filters, reloads, and runs once any action that was waiting for an address.
        this.location = addressObj.location;
        StoreFilterManager.getInstance().filters.clear();
        refreshForLocation(this.location);
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final void openActivitiesDetail(StoreActivities activitiesObj, NotificationData pushData) {
        Intent data = new Intent(getContext(), StoreActivitiesDetailActivity.class);
        // The page receives the activity's id, title, banner and URL. The description goes into
        // the static PayMethodState.lastQuery, so other pages can see it. The result returns with
        // code 35.
        data.putExtra("objectId", activitiesObj.objectId);
        data.putExtra("title", activitiesObj.title);
        data.putExtra("bannerImage", activitiesObj.bannerUrl);
        data.putExtra("url", activitiesObj.url);

        if (pushData != null) {
            data.putExtra("PUSH_NOTIFICATION_DATA", pushData);
        }

        PayMethodState.lastQuery = activitiesObj.description;

        openPageForResultFromRight(data, 35);
    }

    public final void handlePushArguments() {
        // Push payloads arrive either as a string under PUSH_DATA, which is parsed, or as a
        // Parcelable under PUSH_NOTIFICATION_DATA; the string form wins when both exist. The key
        // is removed after handling, so repeated calls from refreshLocation and onHiddenChanged
        // handle each payload only once.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("PUSH_DATA")) {
                String payload = b.getString("PUSH_DATA");
                NotificationData pushData = new NotificationData(payload);
                handlePushData(pushData);
                b.remove("PUSH_DATA");
            }
            else if (b.containsKey("PUSH_NOTIFICATION_DATA")) {
                NotificationData pushData = b.getParcelable("PUSH_NOTIFICATION_DATA");
                handlePushData(pushData);
                b.remove("PUSH_NOTIFICATION_DATA");
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restores the values written in onSaveInstanceState; each field is replaced only when its
        // key is present.
        if (savedInstanceState == null) return;

        if (savedInstanceState.containsKey("EXTRA_DELIVERY_LOCATION")) {
            this.location = (DeliveryLocation) savedInstanceState.getSerializable("EXTRA_DELIVERY_LOCATION");
        }

        if (savedInstanceState.containsKey("EXTRA_REGION")) {
            this.region = (DeliveryRegion) savedInstanceState.getSerializable("EXTRA_REGION");
        }

        if (savedInstanceState.containsKey("EXTRA_HAS_STRUCTURED_MENU")) {
            this.hasStructuredMenu = savedInstanceState.getBoolean("EXTRA_HAS_STRUCTURED_MENU");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the location, the region and the structured-menu flag; both objects are stored as
        // Serializable.
        super.onSaveInstanceState(outState);

        outState.putSerializable("EXTRA_REGION", this.region);
        outState.putSerializable("EXTRA_DELIVERY_LOCATION", this.location);
        outState.putBoolean("EXTRA_HAS_STRUCTURED_MENU", this.hasStructuredMenu);
    }

    // ************************************************************************
    // Utilities
    // ************************************************************************

    public final void parseSpecificStores(JSONObject data) {
        // Rebuilds the group titles and id sets from specificStoreIds. A missing key leaves both
        // lists empty. A group with a name but no specificStoreList leaves groupNames one entry
        // longer than storeSets, because the name is added first.
        try {
            storeSets.clear();
            groupNames.clear();

            JSONArray groups = data.getJSONArray("specificStoreIds");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject groupObj = groups.getJSONObject(i);
                groupNames.add(groupObj.getString("name"));
                JSONArray storeIds = groupObj.getJSONArray("specificStoreList");

                HashSet<String> ids = new HashSet<>();
                for (int j = 0; j < storeIds.length(); j++) {
                    String id = storeIds.getString(j);
                    ids.add(id);
                }
                storeSets.add(ids);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void buildGroupedStores(ArrayList<DeliveryStore> openStores, ArrayList<DeliveryStore> closeStores) {
        // For each id set, collects the stores whose objectId is in it, open stores first and then
        // closed ones. A store found in several sets appears in each group, and a set with no
        // matching store gives an empty group. The adapter is updated on the UI thread only while
        // the activity is alive.
        groupedStores.clear();
        ArrayList<DeliveryStore> all = new ArrayList<>(openStores);
        all.addAll(closeStores);
        for (HashSet<String> ids : storeSets) {
            ArrayList<DeliveryStore> groupList = new ArrayList<>();
            for (DeliveryStore store : all) { if (ids.contains(store.objectId)) groupList.add(store); }
            groupedStores.add(groupList);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(() -> adapter.setStoreGroups(groupedStores, groupNames));
        }
    }

    public void onTagGroupsLoaded(ArrayList<DeliveryTagGroup> tagGroups, DeliveryLocation location) {
        // Non-empty tag groups start the store reload and give the adapter the region and the
        // landmark id; an empty list shows the empty views at once.
        if (tagGroups.size() > 0) {
            showSearchingState();
            this.adapter.setRegion(this.region);
            this.adapter.searchKeyword = location.landmarkId;
            this.adapter.notifyDataSetChanged();
        } else {
            updateEmptyViews(false);
        }
    }

    public final void showSearchingState() {
        // Triggers reloadStores, updates the condition bar, and sets both reminder texts for the
        // empty views.
        reloadStores();
        updateFilterLabel();
        remindTextView.setText(getStringByName("remind_norladex_searching_store"));
        emptyStoreTextView.setText(getStringByName("remind_no_delivery_store"));
    }

}
