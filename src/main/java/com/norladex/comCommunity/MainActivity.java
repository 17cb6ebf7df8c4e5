/*
 * Hosts the app's main screen: four tab pages under one shared toolbar and a bottom tab bar, with
 * startup work around them. onCreate builds the tab list and the tab views. It then checks the
 * device position against the chosen address, sends a one-time migration of locally saved
 * addresses, and sends a launch log. Push extras, deep links and EventBus events all end in
 * showTab with an argument Bundle, followed by tabBar.setCurrentTab so the bar matches the shown
 * page. showTab shares currentIndex, currentFragment and the toolbar fields with the toolbar and
 * header callbacks. Tab 0 gets its own translucent toolbar and relocating-alert handling.
 */
package com.norladex.comCommunity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.norladex.comCommunity.activities.Phone.FirstTimeLogin.PhoneLoginActivity;
import com.norladex.comCommunity.activities.ScanCode.ScanCodeActivity;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.fragment.MainGroupBuyFragment;
import com.norladex.comCommunity.fragment.MainMineFragment;
import com.norladex.comCommunity.fragment.MainStoreFragment;
import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.TitleSelectView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.BaseActivity;
import app.ui.PhoneServiceCallback;
import app.ui.UrlUtils;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.delivery.location.DeliveryLocationApi;
import app.notification.NotificationData;
import app.community.storage.DeliveryTextHandler;
import k.m.a.p3.logging.ContentClickLogger;
import app.cache.SettingCallback;
import app.model.action.Action;
import app.callback.ThemeUtils;
import app.ui.dialog.SystemNoticeHelper;
import app.holder.BoolHolder;
import app.holder.CallbackHolder;
import app.holder.EnabledHolder;
import app.holder.FlagHolder;
import app.holder.HandlerHolder;
import app.holder.LabelHolder;
import app.holder.Placeholder;
import app.holder.ResultData;
import app.holder.Sentinel;
import app.holder.Stub;
import app.holder.TextHolder;
import app.analytics.AccessLogState;
import app.analytics.AnalyticsLogger;
import app.analytics.GlobalSettings;
import app.analytics.ToolbarHolder;
import app.helper.HttpHelper;
import de.greenrobot.event.EventBus;
import app.util.DebugLog;
import app.update.AppInfo;
import app.update.DateUtils;
import app.update.HttpClient;
import app.update.Prefs;
import app.tab.TabItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvalio.norladex.lib.view.TabView.TabBar;

/**
 * The overrides below, such as onAddressChanged, onLoadingChanged, onHeightChanged and
 * onHeaderVisibilityChanged, are how the hosted fragments report back to this activity, so the
 * toolbar and alert stay in step with the page content.
 */
public class MainActivity extends BaseActivity implements TabBar.TabBarListener, MainStoreFragment.AddressListener,
        MainStoreFragment.NavigatorProvider, MainDeliveryFragment.StateListener {

    /**
     * Set only by showTab. The next tab switch hides it, and onActivityResult forwards every
     * result to it.
     */
    public Fragment currentFragment;
    public TabBar tabBar;
    /**
     * Position in this list is the tab index used everywhere else. Each Action's content is a
     * fragment class name, which showTab also uses as the fragment tag. Its type holds the icon
     * resource and its title is shown on the tab and the toolbar.
     */
    public ArrayList<Action> tabItems = new ArrayList<Action>();
    /**
     * Saved under "CURRENT_INDEX" and restored in onCreate. With no push action, handlePushAction
     * shows this tab. Several toolbar rules apply only while it is 0.
     */
    public int currentIndex = 0;
    /**
     * Becomes true when the device is more than 1000 m from the selected address, or when a
     * BoolHolder event sets it. Only updateRelocatingAlert turns it into visibility.
     */
    public boolean showRelocatingAlert = false;
    /**
     * Written only by push action 15, from the push's store name, and then used as its search
     * keyword.
     */
    public String storeName = "";
    public RelativeLayout relocatingAlertLayout;
    public ViewGroup relocatingAlertContainer;
    public LocationManager locationManager;
    /**
     * Tab 0's toolbar background, kept so it can be restored after other tabs change the toolbar.
     * While it is null, updateToolbarBackground falls back to the translucent-to-white transition
     * drawable.
     */
    public Drawable toolbarBackground = null;

    /**
     * Last translucency and header visibility reported for tab 0. showTab reapplies both when tab
     * 0 is shown again.
     */
    public boolean toolbarTranslucent = false;
    public boolean toolbarVisible = true;

    /**
     * Tapping the toolbar title area always logs an analytics event, but only tab 0 passes the tap
     * on as an address search request.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AnalyticsLogger.logEvent(appContext, AnalyticsLogger.mainAddressBtnEvent);
            Fragment fragment = currentFragment;
            // A fragment shown on tab 0 must implement AddressSearchListener; if it does not, the
            // cast failure is rethrown with a clearer message. Any other exception from the
            // request is only printed.
            if ((fragment != null) && (currentIndex == 0)) {
                try {
                    ToolbarHolder.AddressSearchListener selectCallbacks = (ToolbarHolder.AddressSearchListener) fragment;
                    selectCallbacks.onAddressSearchRequested();
                } catch (ClassCastException e) {
                    throw new ClassCastException("Fragment must implement AddressSearchListener.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onAddressChanged(String addr) {
        DebugLog.log("address: onSetTitleSelectText: " + addr);
        ToolbarHolder state = toolbarState;
        if (state != null) {
            TitleSelectView titleSelectView = state.titleSelectView;
            if (titleSelectView != null) {
                titleSelectView.titleTextView.setText(addr);
            }
        }
    }

    /**
     * Called with the result of the daily gift request made in onResume. Only on success is the
     * date recorded and the gift page opened. A failure records nothing, so the next onResume asks
     * again.
     */
    public void showDailyGiftWebView(final String date, boolean succeed, String giftUrl, ApiClient.ApiError error) {
        if (succeed) {
            GlobalSettings globalSettings = GlobalSettings.getInstance();
            HashSet<String> set = globalSettings.setsByKey.get("GLOBAL_SETS_KEY_DAILY_GIFT_DATE");
            // Clearing before adding leaves the set holding just one date, the latest one shown.
            // onResume only checks whether today's date is in it.
            if (set != null) {
                set.clear();
            }
            GlobalSettings.getInstance().addToSet("GLOBAL_SETS_KEY_DAILY_GIFT_DATE", date);
            // Opens the gift URL in the in-app web view, sliding up from the bottom, with the page
            // title taken from the web content.
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("EXTRA_WEBVIEW_URL", giftUrl);
            intent.putExtra("EXTRA_WEBVIEW_SHOW_MORE_OPTIONS_MENU", false);
            intent.putExtra("EXTRA_WEBVIEW_WILL_SLIDE_BOTTOM_OUT_FINISH", true);
            intent.putExtra("EXTRA_WEBVIEW_NO_TOOL_BAR_MODE", false);
            intent.putExtra("EXTRA_WEBVIEW_SHOW_TITLE_FROM_WEB", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters here. The saved index must be restored before handlePushAction shows the
        // initial tab, and the tab views must exist before the badge updates look up children 2
        // and 3.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("CURRENT_INDEX", 0);
        }
        // Tab order fixes the indices used across the class: 0 for the first (delivery-titled)
        // tab, which hosts MainStoreFragment, then 1 for group buy, 2 for the record list and 3
        // for mine.
        tabItems.add(new Action(
                R.drawable.ic_tabbar_delivery_selector,
                getString(R.string.main_tab_titles_delivery),
                MainStoreFragment.class.getName(),
                new Bundle(),
                getString(R.string.main_tab_identifier_delivery)));
        tabItems.add(new Action(
                R.drawable.ic_tarbar_groupbuy_selector,
                getString(R.string.main_tab_titles_groupbuy),
                MainGroupBuyFragment.class.getName(),
                new Bundle(),
                getString(R.string.main_tab_identifier_groupbuy)));
        tabItems.add(new Action(
                R.drawable.ic_tabbar_order_record_selector,
                getString(R.string.main_tab_titles_record),
                MainRecordListFragment.class.getName(),
                new Bundle(),
                getString(R.string.main_tab_identifier_record)));
        tabItems.add(new Action(
                R.drawable.ic_tabbar_mine_selector,
                getString(R.string.main_tab_titles_mine),
                MainMineFragment.class.getName(),
                new Bundle(),
                getString(R.string.main_tab_identifier_mine)));
        tabBar = (TabBar) findViewById(R.id.tabBar);
        String[] tabTitles = new String[tabItems.size()];
        int[] tabIcons = new int[tabItems.size()];
        int i = 0;
        // Copies titles and icon ids into parallel arrays, one slot per tab, so the loop below can
        // build the views.
        while (i < tabItems.size()) {
            tabTitles[i] = tabItems.get(i).title;
            tabIcons[i] = tabItems.get(i).type;
            i++;
        }
        DebugLog.log("tabBar size: " + tabItems.size());
        // one tab view per item, sharing the bar's width equally
        for (int tab = 0; tab < tabTitles.length; tab++) {
            LinearLayout tabContainer = tabBar.tabContainer;
            TabItemView tabItemView = new TabItemView(tabBar.context);
            int childCount = tabContainer.getChildCount();
            tabItemView.imageView.setImageResource(tabIcons[tab]);
            tabItemView.titleView.setText(tabTitles[tab]);
            // Taken before addView, so the count equals this tab's own position; the first tab
            // added to an empty container gets 0.
            tabItemView.selectedIndex = childCount;
            tabItemView.setTabViewListener(tabBar);
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // With equal weights of 1, each of the four tabs takes a quarter of the bar's width.
            tabParams.weight = 1.0f;
            tabContainer.addView(tabItemView, tabParams);
        }
        tabBar.refreshTabs();
        tabBar.setTabBarListener(this);
        // Both badge updates read tab views by child position, so they can only run after the loop
        // above has added the tabs.
        updateMineBadge();
        updateGroupBuyBadge();
        // No tab from the list is selected yet. handlePushAction, near the end of onCreate,
        // selects the real one.
        tabBar.setCurrentTab(-1);
        relocatingAlertLayout = (RelativeLayout) findViewById(R.id.reLocatingAlert);
        relocatingAlertContainer = (ViewGroup) findViewById(R.id.reLocatingAlertRectContainer);
        TextView txtView = findViewById(R.id.reLocatingAlertTextView);
        relocatingAlertLayout.setAlpha(0.9f);
        // Tapping the alert hides it until a later distance check or BoolHolder event sets the
        // flag again.
        relocatingAlertContainer.setOnClickListener(v -> {
            showRelocatingAlert = false;
            updateRelocatingAlert();
        });
        setToolbarOffset(false);
        DebugLog.log("currentChildFragmentPos=" + currentIndex);
        // toolbarState comes from BaseActivity and is used here right after super.onCreate, so it
        // must be set up by then.
        toolbarState.titleSelectView.clickArea.setOnClickListener(toolbarClickListener);
        // Registered before handlePushAction and the sticky-event check run, so events posted
        // while the first tab is built are delivered. onDestroy unregisters.
        EventBus.getDefault().register(this);
        PhoneServiceCallback phoneServiceCallback = new PhoneServiceCallback(this);
        HashMap<String, String> phoneHeaders = new HashMap<>();
        // createAuthHeaders fills phoneHeaders with the login's Authorization header and returns
        // the request body. The service phone number setting is then fetched and handed to
        // PhoneServiceCallback.
        JSONObject phonePayload = HttpHelper.createAuthHeaders(LoginUser.instance, phoneHeaders, "Authorization");
        HttpClient.get(ToBuyApi.getSystemSettingUrl("SERVICE_PHONENUMBER"), phonePayload, phoneHeaders,
                new SettingCallback(phoneServiceCallback));
        this.locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        String locationProvider = null;
        // The network provider is preferred over GPS. With neither available, the whole distance
        // check is skipped.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) locationProvider = LocationManager.NETWORK_PROVIDER;
        else if (providers.contains(LocationManager.GPS_PROVIDER)) locationProvider = LocationManager.GPS_PROVIDER;
        // Both location permissions must be granted; 0 is PackageManager.PERMISSION_GRANTED.
        if ((locationProvider != null)
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0
                && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            // Asks for updates every 1000 ms or 1 m of movement. locationListener removes itself
            // on the first fix, so this only warms the provider once.
            locationManager.requestLocationUpdates(locationProvider, 1000, 1, locationListener);
            // This can be null when the provider has no fix yet. The NullPointerException is then
            // caught below and the distance check is dropped.
            Location gpsLocation = locationManager.getLastKnownLocation(locationProvider);
            // phone location
            try {
                double deviceLat = gpsLocation.getLatitude();
                double deviceLng = gpsLocation.getLongitude();
                DeliveryLocation selectedLocation = LocationHistory.getInstance().getCurrentLocation(Boolean.FALSE);
                if (selectedLocation != null) {
                    float[] result = new float[1];
                    Location.distanceBetween(
                            deviceLat,
                            deviceLng,
                            selectedLocation.lat,
                            selectedLocation.lng,
                            result);
                    // The kilometre value is only logged; the threshold is tested in metres. For
                    // example, 1500 m gives 1.5 km and shows the alert, while exactly 1000 m does
                    // not.
                    float resultKM = result[0] / 1000;
                    DebugLog.log("KM between selected address and gps: " + resultKM);
                    if (result[0] > 1000) {
                        showRelocatingAlert = true;
                        updateRelocatingAlert();
                    }
                }
            } catch(NullPointerException e) {
                e.printStackTrace();
            }
        }
        List<DeliveryLocation> addressDatasList = new ArrayList<>();
        // The migration runs only when local address history exists and the user is not yet
        // flagged as migrated.
        if ((LocationHistory.getInstance().getHistoryLocations().size() > 0) &&
                (!LoginUser.instance.me.isMigrationLocalCommonUseAddress)) {
            addressDatasList = LocationHistory.getInstance().getHistoryLocations();
            // On success the local "PREF_COMMON_LOCATION" preference is removed. On failure the
            // server's message is toasted, or a generic network message when that text is empty.
            ResultCallback<List> migrateToCommonCallback = (succeed, result, error) -> {
                if (succeed) {
                    Prefs.remove(this, "PREF_COMMON_LOCATION");
                } else {
                    String errMessage = error.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : error.message;
                    showToastTextShort(errMessage);
                }
            };

            HashMap<String, String> headers = new HashMap<>();
            JSONObject payload = HttpHelper.createAuthHeaders(LoginUser.instance, headers, "Authorization");
            JSONArray locations = new JSONArray();
            // Each saved location becomes one JSON object in the batch. An entry whose put fails
            // is skipped and the others are still sent.
            for (DeliveryLocation locationData : addressDatasList) {
                try {
                    JSONObject locationPayload = new JSONObject();
                    locationPayload.put("addressCity", locationData.city);
                    locationPayload.put("addressArea", locationData.area);
                    locationPayload.put("addressDetail", locationData.getAddressDetail());
                    locationPayload.put("addressName", locationData.commonAddressDescription);
                    locationPayload.put("building", locationData.addressFloorAndRoom);
                    locationPayload.put("lat", locationData.lat);
                    locationPayload.put("lng", locationData.lng);
                    locations.put(locationPayload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                payload.put("info", locations);
            } catch (JSONException e) {
                DebugLog.log(e.toString());
            }
            String url = HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "commonUseAddress/batchCreate");
            // The raw response is passed to DeliveryLocationApi.fetchLocations, which in turn
            // calls migrateToCommonCallback with the outcome.
            HttpClient.post(url, payload, headers, (succeed, response) -> DeliveryLocationApi.fetchLocations(migrateToCommonCallback, succeed, response));
        }
        AnalyticsLogger.logPageView(this, "main");
        DebugLog.log( "MainActivity: onCreate");
        // The launch log goes first, then the push click log, then the push action, which also
        // shows the first tab.
        sendAppLaunchLog();
        processPushIntent();
        handlePushAction();
        // A sticky EnabledHolder posted before this activity registered would otherwise be missed,
        // so it is applied by hand.
        EnabledHolder holder = EventBus.getDefault().getStickyEvent(EnabledHolder.class);
        if (holder != null) {
            onEventMainThread(holder);
        }
        // The config is fetched for its side effects; this callback ignores the result.
        ToBuyApi.fetchConfig((succeed, result, apiError) -> {
        });
        BadgeManager.fetchAndShowBadges();
        AnalyticsLogger.updateUserId();
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate set up: the EventBus registration, location updates and the
        // back-press timer.
        EventBus.getDefault().unregister(this);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        exitTimer.cancel();
        DebugLog.log( "onDestroy");
        super.onDestroy();
    }

    /**
     * Opens the tab that matches the notification's page, passing the notification as an argument.
     * For example, a page whose ordinal getIndexForPush maps to 3 opens the mine tab.
     */
    public void onEvent(HandlerHolder data) {
        NotificationData notification = data.message.data;
        Bundle bundle = new Bundle();
        bundle.putParcelable("PUSH_NOTIFICATION_DATA", notification);
        int index = getIndexForPush(notification);
        showTab(index, bundle);
        tabBar.setCurrentTab(index);
    }

    public void onEventMainThread(EnabledHolder data) {
        // Stores the push-content badge flag. The Stub post reaches other subscribers and also
        // this activity's Stub handler, which updates the mine badge again.
        Prefs.putBoolean(getApplicationContext(), "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", data.enabled);
        EventBus.getDefault().post(new Stub());
        updateMineBadge();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.log( "onNewIntent: get new intent");
        // Replaces the stored intent so processPushIntent, handlePushAction and the deep link
        // check in onResume read the new extras and data, not the ones from launch.
        setIntent(intent);
        processPushIntent();
        handlePushAction();
        JSONObject utm = AccessLogState.getInstance().utm;
        // The launch log is sent again only when tracking data is waiting; postUserAccessLogs
        // empties utm after each successful send.
        if (utm.length() != 0) {
            sendAppLaunchLog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log( "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log( "onResume");
        // While logged in, the current messaging token is registered together with the app's
        // version name. The token and the returned installation id are saved only when
        // registration succeeds.
        if (LoginUser.instance.isLoggedIn()) {
            Task<InstanceIdResult> tokenResult = FirebaseInstanceId.getInstance().getInstanceId();
            tokenResult.addOnSuccessListener(taskResult -> {
                String token = taskResult.getToken();
                DebugLog.log("deviceToken:" + token);
                String deviceVersion = "";
                try {
                    String packageName = getPackageName();
                    PackageManager manager = getPackageManager();
                    // If the package lookup fails, the version stays "" and registration still
                    // goes ahead.
                    deviceVersion = manager.getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ThemeUtils.registerInstallation(token, deviceVersion, (success, installationId, apiError) -> {
                    DebugLog.log("UserService.installation: " + success + " installationId:" + installationId);
                    if (success) {
                        Prefs.putString(getApplicationContext(), "PREF_FCM_TOKEN", token);
                        Prefs.putString(getApplicationContext(), "PREF_INSTALLATION_ID", installationId);
                    }
                });
            });
        }
        Intent intent = getIntent();
        Uri data = intent.getData();
        // A deep link is handled once. The data is then set to an empty Uri, whose scheme is null,
        // so later resumes skip this block.
        if (data != null && data.getScheme() != null && data.getHost() != null && data.getPath() != null) {
            handleDeepLink(data);
            getIntent().setData(new Uri.Builder().build());
        }
        Bundle extras = getIntent().getExtras();
        // While the intent carries this flag, each resume posts ResultData(0); onEvent(ResultData)
        // turns that into a switch to tab 0.
        if (extras != null && extras.getBoolean("EXTRA_GO_TO_MAIN_AFTER_ADD_COUPON", false)) {
            EventBus.getDefault().post(new ResultData(0, new Bundle()));
        }
        Date date = new Date();
        String todayDate = DateUtils.formatDate(date.getTime());
        GlobalSettings globalSettings = GlobalSettings.getInstance();
        HashSet<String> set = globalSettings.getSet("GLOBAL_SETS_KEY_DAILY_GIFT_DATE");
        // The gift URL is requested at most until one request succeeds on a given day, since
        // showDailyGiftWebView records today's formatted date only on success.
        if (!set.contains(todayDate)) {
            ResultCallback<String> giftCallback = (succeed, webUrl, error) -> showDailyGiftWebView(todayDate, succeed, webUrl, error);
            HashMap<String, String> headers = new HashMap<>();
            JSONObject payload = HttpHelper.createAuthHeaders(LoginUser.instance, headers, "Authorization");
            String url = HttpHelper.buildUrl(new StringBuilder(), ApiClient.baseUrl, "userPoints/giftUrl");
            HttpClient.get(url, payload, headers, new DeliveryTextHandler(giftCallback));
        }
        DeliveryLocation location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // System notices are fetched on every resume for the current address.
        SystemNoticeHelper.fetchSystemNotices(location, this, fragmentManager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the index is part of the saved state that onCreate reads back.
        outState.putInt("CURRENT_INDEX", currentIndex);
        super.onSaveInstanceState(outState);
        DebugLog.log( "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log( "MainActivity: onStart!");
    }

    @Override
    public void onStop() {
        DebugLog.log( "MainActivity: onStop!");
        super.onStop();
    }

    /**
     * Sends a content click log when the push payload's "data" object has isSendClickLog true. The
     * extra is removed after logging, so a repeated call does not log twice. Missing keys or bad
     * JSON raise JSONException, which is only printed, and the extra then stays.
     */
    public final void processPushIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("PUSH_REMOTE_MESSAGE_DATA")) {
                    try {
                        JSONObject jsonObject = new JSONObject(bundle.getString("PUSH_REMOTE_MESSAGE_DATA"));
                        JSONObject mainData = jsonObject.getJSONObject("data");
                        if (mainData.getBoolean("isSendClickLog")) {
                            ContentClickLogger.pushContentClickLog(jsonObject, null);
                            getIntent().removeExtra("PUSH_REMOTE_MESSAGE_DATA");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Consumes a "PUSH_ACTION" extra. It builds the tab arguments for that action, picks a tab
     * index, shows the tab and, for action 15, also opens a store page. Without that extra this
     * method is the normal startup path and shows currentIndex with empty arguments.
     */
    public final void handlePushAction() {
        int index;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("PUSH_ACTION")) {
                    // bundle2 is read before the extra is removed. The removal makes a later call
                    // on the same intent, from onNewIntent or after recreation, fall through to
                    // the default tab.
                    Bundle bundle2 = getIntent().getExtras();
                    getIntent().removeExtra("PUSH_ACTION");
                    int pushAction = bundle2.getInt("PUSH_ACTION");
                    String pushData = bundle2.getString("PUSH_DATA");
                    // Actions with no case below keep this copy of all extras as their tab
                    // arguments.
                    Bundle bundle3 = new Bundle(bundle2);
                    NotificationData notificationData = new NotificationData();
                    JSONObject jsonObject = new JSONObject();
                    boolean shouldSendPurchaseEvent = false;
                    String notificationId = "";

                    switch (pushAction) {
                        // Builds an order-in-record notification from the order id and purchase
                        // flag. If parsing fails, the id stays "" and the flag false, and the
                        // rebuilt object holds only these two keys.
                        case 9:
                        case 25: {
                            try {
                                jsonObject = new JSONObject(pushData);
                                notificationId = jsonObject.getString("toBuyOrderId");
                                shouldSendPurchaseEvent = jsonObject.getBoolean("EXTRA_SHOULD_SEND_PURCHASE_EVENT");
                            } catch (Exception e) {
                                e.printStackTrace();
                                shouldSendPurchaseEvent = false;
                            }
                            jsonObject = new JSONObject();
                            try {
                                jsonObject.put("toBuyOrderId", notificationId);
                                jsonObject.put("EXTRA_SHOULD_SEND_PURCHASE_EVENT", shouldSendPurchaseEvent);
                            } catch (Exception e2) {}
                            notificationData.action = NotificationDataEnums.Action.none;
                            notificationData.param = jsonObject;
                            notificationData.page = NotificationDataEnums.Page.orderInRecord;
                            bundle3 = new Bundle();
                            bundle3.putParcelable("PUSH_NOTIFICATION_DATA", notificationData);
                            break;
                        }
                        // Builds a group-buy-in-record notification that carries only the group
                        // buy id, or "" when pushData cannot be parsed.
                        case 11:
                        case 24: {
                            try {
                                notificationId = new JSONObject(pushData).getString("groupBuyId");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            jsonObject = new JSONObject();
                            try {
                                jsonObject.put("groupBuyId", notificationId);
                            } catch (Exception e4) {}
                            notificationData.action = NotificationDataEnums.Action.none;
                            notificationData.param = jsonObject;
                            notificationData.page = NotificationDataEnums.Page.groupBuyInRecord;
                            bundle3 = new Bundle();
                            bundle3.putParcelable("PUSH_NOTIFICATION_DATA", notificationData);
                            break;
                        }
                        // The whole notification is read from pushData and added to a copy of the
                        // extras. A parse failure leaves the copy without PUSH_NOTIFICATION_DATA.
                        case 12:
                        case 26: {
                            notificationData = new NotificationData();
                            bundle3 = new Bundle(bundle2);
                            try {
                                JSONObject callbackJson = new JSONObject(pushData);
                                notificationData.readFromJson(callbackJson);
                                bundle3.putParcelable("PUSH_NOTIFICATION_DATA", notificationData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        // A system notice page with empty parameters; no data from the push is
                        // used.
                        case 13: {
                            notificationData = new NotificationData();
                            jsonObject = new JSONObject();
                            notificationData.action = NotificationDataEnums.Action.none;
                            notificationData.param = jsonObject;
                            notificationData.page = NotificationDataEnums.Page.systemNotice;
                            bundle3 = new Bundle();
                            bundle3.putParcelable("PUSH_NOTIFICATION_DATA", notificationData);
                            break;
                        }
                        // Turns a store push into a search for the store name. The search page is
                        // the discovery page unless PREF_LANDING_PAGE is exactly "delivery".
                        case 15: {
                            try {
                                storeName = new JSONObject(pushData).getString("toBuyStoreName");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String keyword = storeName;
                            notificationData = new NotificationData();
                            jsonObject = new JSONObject();
                            try {
                                jsonObject.put("keywords", keyword);
                            } catch (Exception e) {
                            }
                            String defaultPage = Prefs.getString(this, "PREF_LANDING_PAGE");
                            NotificationDataEnums.Page notificationPage = NotificationDataEnums.Page.discovery;
                            if ((defaultPage.length() > 0) && (defaultPage.equals("delivery"))) {
                                notificationPage = NotificationDataEnums.Page.delivery;
                            }
                            notificationData.action = NotificationDataEnums.Action.search;
                            notificationData.param = jsonObject;
                            notificationData.page = notificationPage;
                            bundle3 = new Bundle();
                            bundle3.putParcelable("PUSH_NOTIFICATION_DATA", notificationData);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    DebugLog.log(pushAction + " pushAction");
                    // Index rules: action 10 goes to tab 1, 13 to tab 3, and 9, 11, 19, 24 and 25
                    // to tab 2. Actions 12 and 26 go to wherever their page maps, and everything
                    // else to tab 0. Action 19 lands on tab 2 with only the copied extras, since
                    // the first switch has no case for it.
                    int action = pushAction;
                    if (action != 10) {
                        if (action != 13) {
                            switch (action) {
                                default: {
                                    index = 0;
                                    break;
                                }
                                case 9:
                                case 11:
                                case 19:
                                case 24:
                                case 25: {
                                    index = 2;
                                    break;
                                }
                                case 12:
                                case 26: {
                                    // Parses pushData again through this constructor just to find
                                    // the page. The bundle3 built above is left as it is.
                                    notificationData = new NotificationData(pushData);
                                    index = getIndexForPush(notificationData);
                                    break;
                                }
                            }
                        } else {
                            index = 3;
                        }
                    } else {
                        index = 1;
                    }

                    DebugLog.log(index + " index");
                    showTab(index, bundle3);
                    tabBar.setCurrentTab(index);
                    // After switching to the search tab, a store push also opens the store's
                    // notice page on top, at storeNoticeUrl() followed by the store id. If either
                    // key is missing, the page is not opened.
                    if (pushAction == 15) {
                        try {
                            JSONObject callbackJson = new JSONObject(pushData);
                            String toBuyStoreId = callbackJson.getString("toBuyStoreId");
                            String toBuyStoreName = callbackJson.getString("toBuyStoreName");
                            Intent intent2 = new Intent(MainActivity.this, WebviewActivity.class);
                            intent2.putExtra("EXTRA_WEBVIEW_URL", UrlUtils.storeNoticeUrl() + toBuyStoreId);
                            intent2.putExtra("EXTRA_WEBVIEW_TITLE", toBuyStoreName);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2);
                            MainActivity.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning here skips the default tab display below, because the push has
                    // already chosen the tab.
                    return;
                }
            }
        }
        tabBar.setCurrentTab(currentIndex);
        showTab(currentIndex, new Bundle());
    }

    /**
     * Relies on the declaration order of NotificationDataEnums.Page. Reordering or inserting pages
     * would change which tab a page opens. For example, a page with ordinal 12 opens tab 3, and
     * one with ordinal 5 opens tab 0.
     */
    public final int getIndexForPush(NotificationData notificationData) {
        int index;
        NotificationDataEnums.Page notificationPage = notificationData.page;
        // tab index by page ordinal: these pages live in the "mine" tab, the rest in the first tab
        switch (notificationPage.ordinal()) {
            case 0:
            case 10:
            case 11:
            case 12:
            case 16:
                index = 3;
                break;
            default:
                index = 0;
        }
        return index;
    }

    /**
     * The local index only labels the host, not a tab. The first listed host opens
     * GroupBuyJoinActivity with the whole URI and then shows tab 1. The next two hosts use the
     * path without its leading slash as notification text. Any other host uses host plus path; for
     * host "a" and path "/b/c" the text is "a/b/c".
     */
    public final void handleDeepLink(Uri deepLink) {
        DebugLog.log(deepLink.toString());
        int index;
        String notificationDataText;
        String host = deepLink.getHost();
        switch (host) {
            case "groupBuying":
                index = 0;
                break;
            case "www.shop.example":
                index = 1;
                break;
            case "your-app-id.app.goo.gl":
                index = 2;
                break;
            default:
                index = -1;
                break;
        }

        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    Uri uri = deepLink;
                    notificationDataText = uri.getHost() + uri.getPath();
                    DebugLog.log(notificationDataText);
                    NotificationData notificationData = new NotificationData();
                    notificationData.setFromStrings(ThemeUtils.splitPath(notificationDataText));
                    handlePushNotification(notificationData);
                    return;
                }
                // With an empty path there is nothing to route, so the link is ignored.
                if (!deepLink.getPath().isEmpty()) {
                    notificationDataText = deepLink.getPath().substring(1);
                    DebugLog.log(notificationDataText);
                    NotificationData notificationData = new NotificationData();
                    notificationData.setFromStrings(ThemeUtils.splitPath(notificationDataText));
                    handlePushNotification(notificationData);
                    return;
                }
                return;
            }
            if (!deepLink.getPath().isEmpty()) {
                notificationDataText = deepLink.getPath().substring(1);
                DebugLog.log(notificationDataText);
                NotificationData notificationData = new NotificationData();
                notificationData.setFromStrings(ThemeUtils.splitPath(notificationDataText));
                handlePushNotification(notificationData);
                return;
            }
            return;
        }
        Intent intent = new Intent(this, GroupBuyJoinActivity.class);
        intent.setData(deepLink);
        // Request code 33 is checked nowhere in this class; the result reaches the current
        // fragment through onActivityResult.
        startActivityForResult(intent, 33);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        showTab(1, new Bundle());
        tabBar.setCurrentTab(1);
    }

    /**
     * In the default branch, the toolbar is shown for ordinals 0 to 5 and 7 and hidden for 10 and
     * 11; other pages leave it as it is. The page's tab is then opened with the notification as
     * its argument.
     */
    public final void handlePushNotification(NotificationData notificationData) {
        // by page ordinal: 8 opens the scanner, 9 opens a link, the rest switch tabs
        switch (notificationData.page.ordinal()) {
            case 8: {
                Intent intent = new Intent();
                intent.setClass(this, ScanCodeActivity.class);
                // The whole notification is handed to the scanner as a Parcelable extra, and the
                // result comes back through onActivityResult to the current fragment.
                intent.putExtra("PUSH_DATA", notificationData);
                startActivityForResult(intent, 67);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            } case 9: {
                String deepLink = notificationData.getLink();
                if ((deepLink != null) && (deepLink.length() > 0)) {
                    // Links with the app's own scheme go back through handleDeepLink. Other links
                    // are offered to handleExternalUrl first and open in the in-app web view only
                    // when it returns false. Null or empty links do nothing.
                    if (deepLink.startsWith("shopapp://")) {
                        Uri parsedUri = Uri.parse(deepLink);
                        handleDeepLink(parsedUri);
                    } else if (!ThemeUtils.handleExternalUrl(this, deepLink)) {
                        Intent intent = new Intent(this, WebviewActivity.class);
                        intent.putExtra("EXTRA_WEBVIEW_URL", notificationData.getLink());
                        intent.putExtra("EXTRA_WEBVIEW_WILL_SLIDE_BOTTOM_OUT_FINISH", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold_with_duration);
                    }
                }
                break;
            }
            default: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("PUSH_NOTIFICATION_DATA", notificationData);
                int index = getIndexForPush(notificationData);
                switch (notificationData.page.ordinal()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        toolbarState.toolbar.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                    case 11:
                        toolbarState.toolbar.setVisibility(View.GONE);
                        break;
                }
                showTab(index, bundle);
                tabBar.setCurrentTab(index);
                break;
            }
        }
    }

    /**
     * Keeps at most one fragment per tab by finding it under its class-name tag. Pending
     * transactions are run first so a fragment added by an earlier, still-queued commit is found
     * instead of being created twice.
     */
    public final void showTab(int index, Bundle bundle) {
        Fragment fragment;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragmentManager manager = getSupportFragmentManager();
        manager.executePendingTransactions();
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(tabItems.get(index).content);

        boolean isFragmentExist;
        if (targetFragment == null) {
            isFragmentExist = false;
            fragment = Fragment.instantiate(MainActivity.this, tabItems.get(index).content, new Bundle());
        } else {
            isFragmentExist = true;
            fragment = targetFragment;
        }
        // The tab's own extras are merged last, so on a shared key they win over the caller's
        // values.
        bundle.putAll(tabItems.get(index).extras);
        fragment.setArguments(bundle);

        // When the target is already the current fragment, it is hidden and shown again in the
        // same transaction.
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (!isFragmentExist) {
            ft.add(R.id.container, fragment, tabItems.get(index).content);
            ft.commit();
        } else {
            ft.show(fragment);
            ft.commit();
        }
        // The page already shown reads its new arguments as when it is shown again.
        if (fragment == currentFragment) fragment.onHiddenChanged(false);

        // lastIndex is kept so tab 0's toolbar background can be captured when leaving it, before
        // the branches below restyle the toolbar.
        int lastIndex = currentIndex;
        currentIndex = index;
        currentFragment = fragment;

        toolbarState.setTitleText(tabItems.get(index).title);
        DebugLog.log("MainActivity PageName : " + tabItems.get(index).title);
        int newIndex = currentIndex;
        if (lastIndex == 0) {
            toolbarBackground = toolbarState.toolbar.getBackground();
        }
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        // Built fresh on each switch. The content always sits above the tab bar; each branch
        // decides whether it also sits below the toolbar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.tabBar);
        // Tab 0 reapplies the stored translucency, background and header state.
        // updateToolbarLayout then places the content either under the toolbar or behind it.
        if (newIndex == 0) {
            toolbarState.setLeftVisibility(View.VISIBLE);
            toolbarState.toolbar.setVisibility(View.VISIBLE);
            toolbarState.setRightVisibility(View.VISIBLE);
            toolbarState.setCenterVisibility(View.GONE);
            updateRelocatingAlert();
            updateToolbarLayout(false, toolbarTranslucent, layoutParams);
            updateToolbarBackground();
            onHeaderVisibilityChanged(toolbarVisible);
            // On tab 0 the navigation button only reminds the user to pick an address when none is
            // chosen.
            toolbarState.toolbar.setNavigationOnClickListener(v -> {
                if (LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE) == null) {
                    showToastResShort(R.string.please_select_address);
                }
            });
        } else if (newIndex == 3) {
            toolbarState.setRightVisibility(View.VISIBLE);
            toolbarState.toolbar.setVisibility(View.GONE);
            relocatingAlertLayout.setVisibility(View.GONE);
            setLightStatusBar();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        } else if (newIndex == 2) {
            toolbarState.setRightVisibility(View.VISIBLE);
            toolbarState.toolbar.setVisibility(View.VISIBLE);
            toolbarState.toolbar.setBackgroundResource(R.color.background);
            relocatingAlertLayout.setVisibility(View.GONE);
            toolbarState.setLeftVisibility(View.GONE);
            toolbarState.setCenterVisibility(View.VISIBLE);
            setLightStatusBar();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        } else {
            toolbarState.setRightVisibility(View.VISIBLE);
            toolbarState.toolbar.setVisibility(View.VISIBLE);
            toolbarState.toolbar.setBackgroundResource(R.drawable.bg_toolbar_white_with_divider);
            relocatingAlertLayout.setVisibility(View.GONE);
            toolbarState.setLeftVisibility(View.GONE);
            toolbarState.setCenterVisibility(View.VISIBLE);
            setLightStatusBar();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        }
        layout.setLayoutParams(layoutParams);
    }

    /**
     * The loading state becomes the toolbar's translucency, and a matching background is cached.
     * updateToolbarLayout only applies it to the layout while tab 0 is shown.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        updateToolbarLayout(true, isLoading, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The relocating alert may show only while the reported height is 0. Any other height hides
     * it, whatever the flag says.
     */
    @Override
    public void onHeightChanged(int height) {
        if (height == 0) {
            updateRelocatingAlert();
        } else {
            relocatingAlertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The only place the flag is turned into visibility; callers set showRelocatingAlert first.
     */
    public void updateRelocatingAlert() {
        relocatingAlertLayout.setVisibility(
                this.showRelocatingAlert ? View.VISIBLE : View.GONE);
    }

    /**
     * The mine badge on tab 3 shows if any of five preferences is true. The share-gift one
     * defaults to true, so the badge shows until that preference is written false.
     */
    public final void updateMineBadge() {
        boolean showBadge = Prefs.getBoolean(getApplicationContext(), "PREF_SHARE_GIFT_NEED_SHOW_BADGE", true)
                || Prefs.getBoolean(getApplicationContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", false)
                || Prefs.getBoolean(getApplicationContext(), "PREF_SYSTEM_PUSH_CONTENT_NEED_SHOW_BADGE", false)
                || Prefs.getBoolean(getApplicationContext(), "PREF_COUPONS_NEED_SHOW_BADGE", false)
                || Prefs.getBoolean(getApplicationContext(), "PREF_POINTS_NEED_SHOW_BADGE", false);
        View badgeView = ((TabItemView) tabBar.tabContainer.getChildAt(3)).badgeView;
        if (badgeView != null) {
            badgeView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateGroupBuyBadge() {
        // Child 2 is the record tab. Its badge shows while the unread group-buy set has any entry.
        View badgeView = ((TabItemView) tabBar.tabContainer.getChildAt(2)).badgeView;
        if (BadgeManager.getUnreadGroupBuySet().isEmpty()) {
            if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            if (badgeView != null) {
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posted, among other places, by onEventMainThread(EnabledHolder) after it stores its flag.
     */
    public void onEventMainThread(Stub info) {
        updateMineBadge();
    }

    public void onEventMainThread(Sentinel info) {
        updateGroupBuyBadge();
    }

    /**
     * count is used as the tab index and extras as the tab's arguments; ResultData(0, ...) from
     * onResume shows tab 0.
     */
    public void onEvent(ResultData resultData) {
        showTab(resultData.count, resultData.extras);
        tabBar.setCurrentTab(resultData.count);
    }

    /**
     * Routes a notification posted from elsewhere in the app through the same handling as deep
     * links.
     */
    public void onEvent(CallbackHolder data) {
        handlePushNotification(data.callback);
    }

    public void onEvent(BoolHolder data) {
        this.showRelocatingAlert = data.value;
        updateRelocatingAlert();
    }

    /**
     * Any TextHolder closes this activity. onBackPressed posts one itself on the confirming second
     * press.
     */
    public void onEvent(TextHolder text) {
        DebugLog.log("MainActivity: onEvent: FinishEvent: " + text.text);
        finish();
    }

    public void onEvent(Placeholder bundle) {
        throw null;
    }

    /**
     * On TOKEN_INVALID while logged in, open screens are told to close through the finish
     * broadcast and the user is logged out. The login screen then opens with the token-expired
     * flag and this activity finishes without a transition animation.
     */
    public void onEvent(LabelHolder event) {
        if (event.label.equals("TOKEN_INVALID") && (LoginUser.instance.isLoggedIn())) {
            closeSenderFlag = Boolean.TRUE;
            Intent closeIntent = new Intent("FINISH_BROADCAST");
            closeIntent.putExtra("EXTRA_CLOSE_SENDER_ACTIVITY", Boolean.FALSE);
            broadcastManager.sendBroadcast(closeIntent);
            LoginUser.instance.logout();

            Intent loginIntent = new Intent().setClass(this, PhoneLoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.putExtra("EXTRA_TOKEN_EXPIRED", true);
            startActivity(loginIntent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * When showBadge is set, system notices are fetched again. The enabled value is always stored
     * as the system-notice badge flag and the mine badge is refreshed.
     */
    public void onEvent(FlagHolder data) {
        if (data.showBadge) {
            DeliveryLocation location = LocationHistory.getInstance().getCurrentLocation(Boolean.TRUE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            SystemNoticeHelper.fetchSystemNotices(location, this, fragmentManager);
        }
        Prefs.putBoolean(getApplicationContext(), "PREF_SYSTEM_NOTICE_NEED_SHOW_BADGE", data.enabled);
        updateMineBadge();
    }

    @Override
    public void onBackPressed() {
        // Only tab 0 uses the double-press exit; on any other tab, back returns to tab 0.
        if (this.currentIndex == 0) {
            if (!backPressedOnce) {
                backPressedOnce = Boolean.TRUE;
                Toast.makeText(this, getString(R.string.back_again_to_exit), Toast.LENGTH_SHORT).show();
                // The first press arms the flag and shows a hint; ResetBackPressTask clears it
                // after 2500 ms unless a second press comes first.
                exitTimer.schedule(new ResetBackPressTask(), 2500);
            } else {
                exitTimer.cancel();
                EventBus.getDefault().post(new TextHolder("MainActivity: send finish event"));
                super.onBackPressed();
                return;
            }
        } else {
            tabBar.selectTab(0);
        }
    }

    /**
     * Result of the launch log request. Success clears utm and the first-launch flag, so the next
     * log sends "launch" with empty tracking data. Failure only logs the error message.
     */
    public static void postUserAccessLogs(boolean succeed, Object response, ApiClient.ApiError error) {
        if (succeed) {
            AccessLogState accessLogState = AccessLogState.getInstance();
            accessLogState.utm = new JSONObject();
            accessLogState.isFirstLaunch = false;
        } else {
            DebugLog.log("postUserAccessLogs=" + succeed + "/" + error.message);
        }
    }

    /**
     * Sends the launch log with the app id, "firstLaunch" or "launch", the app version, device
     * model, device type and OS version, plus any pending utm data. The response is passed through
     * forwardCallback to postUserAccessLogs.
     */
    public void sendAppLaunchLog() {
        String appId = ThemeUtils.getAppId(this);
        String launchAction = AccessLogState.getInstance().isFirstLaunch ? "firstLaunch" : "launch";
        JSONObject utm = AccessLogState.getInstance().utm;
        String appVersion = AppInfo.getVersionName(this);
        String versionForLog = Build.MODEL;
        String deviceType = "android";
        String deviceVersion = Build.VERSION.RELEASE;
        ResultCallback<JSONObject> accessLogsCallback = MainActivity::postUserAccessLogs;

        JSONObject payload = new JSONObject();

        JSONObject envInfo = new JSONObject();
        try {
            envInfo.put("appVersion", appVersion);
            envInfo.put("deviceModel", versionForLog);
            envInfo.put("deviceType", deviceType);
            envInfo.put("osVersion", deviceVersion);
        } catch (Exception e) {
        }
        try {
            payload.put("appId", appId);
            payload.put("action", launchAction);
            payload.put("envInfo", envInfo);
            payload.put("utm", utm);
        } catch (Exception e) {
        }
        HashMap<String, String> headers = new HashMap<>();
        String url = HttpHelper.buildUrl(HttpHelper.putAuthHeader(LoginUser.instance, headers, "Authorization"),
                ApiClient.baseUrl, "userAccessLogs");
        HttpClient.post(url, payload, headers, (succeed, res) -> ThemeUtils.forwardCallback(accessLogsCallback, succeed, res));
    }

    // back must be pressed twice within 2.5 seconds to leave the first tab
    public Boolean backPressedOnce = Boolean.FALSE;
    /**
     * Created as a daemon timer, so its thread does not keep the process alive. onBackPressed and
     * onDestroy cancel it.
     */
    public Timer exitTimer = new Timer(true);

    /**
     * Runs on the timer's own thread and only clears the back-press flag, which ends the
     * double-press window.
     */
    public class ResetBackPressTask extends TimerTask {
        @Override
        public void run() {
            backPressedOnce = Boolean.FALSE;
        }
    }

    /**
     * The fix itself is not used. On its first update the listener unregisters, which ends the
     * updates started in onCreate; the other callbacks only log.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            DebugLog.log("locationListener onLocationChanged");
            MainActivity.this.locationManager.removeUpdates(this);
        }

        @Override
        public void onProviderDisabled(String provider) {
            DebugLog.log("locationListener onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            DebugLog.log("locationListener onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            DebugLog.log("locationListener onStatusChanged");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        Fragment fragment = currentFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    public void onHeaderVisibilityChanged(boolean isVisible) {
        this.toolbarVisible = isVisible;
        if (currentIndex == 0) {
            if (isVisible) {
                setLightStatusBar();
            } else {
                clearLightStatusBar();
            }
        }
    }

    public final void updateToolbarBackground() {
        // A null cached background means none was captured or built yet, so the
        // translucent-to-white transition drawable is used.
        if (this.toolbarBackground == null) {
            this.toolbarState.toolbar.setBackgroundResource(R.drawable.bg_tool_bar_transition_translucent_to_white);
        } else {
            this.toolbarState.toolbar.setBackground(toolbarBackground);
        }
    }

    /**
     * Translucency is always recorded, but a new background is built only when asked, as
     * onLoadingChanged does. The layout changes only on tab 0 once the toolbar exists. When
     * translucent, the content drops its below-toolbar rule and extends behind the toolbar;
     * otherwise it sits under it.
     */
    public final void updateToolbarLayout(boolean shouldUpdateBackground,
                                     boolean isTranslucent,
                                     RelativeLayout.LayoutParams layoutParams) {
        this.toolbarTranslucent = isTranslucent;
        if (shouldUpdateBackground) {
            int resId = isTranslucent
                    ? R.drawable.bg_tool_bar_transition_translucent_to_white
                    : R.color.background;
            Drawable background = getResources().getDrawable(resId, null);
            toolbarBackground = background;
        }
        if ((currentIndex == 0) && (toolbarState != null) && (toolbarState.toolbar != null)) {
            updateToolbarBackground();
            FrameLayout layout = findViewById(R.id.container);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.tabBar);
            if (isTranslucent) layoutParams.removeRule(RelativeLayout.BELOW);
            else layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            layout.setLayoutParams(layoutParams);
        }
    }
}
