/*
 * Shows the store screen: a pager holding one delivery tab, or a no-address panel when
 * LocationHistory has no current location. Locating runs from checkLocationPermission to
 * checkGpsAndLocate to locateByProvider, then to a reverse geocode whose result onLocationResolved
 * saves into the LocationHistory singleton, posts as a DeliveryAddress event and follows with
 * loadShippedOrders. loadShippedOrders asks for the newest shipped order, and
 * onFeedbackCheckResult may request its points logs; loadingOrders keeps these requests from
 * overlapping. Push arguments are read once by handlePushArguments, and a "located" push defers
 * building the pager until onAddressSelected has geocoded the pushed address.
 */
package com.norladex.comCommunity.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.dialog.FeedbackRemindDialog;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryLocationCache;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.googleplace.LocationAddress;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import com.norladex.comCommunity.model.user.LoginUser;
import com.norladex.comCommunity.view.DisableScrollViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.helper.HttpHelper;
import app.ui.BaseActivity;
import app.main.shared.adapter.DeliveryTabAdapter;
import app.callback2.ResultCallback;
import app.community.api.ApiClient.ApiError;
import app.community.storage.ToBuyApi;
import app.community.storage.DeliveryOrderListCallback;
import app.community.storage.LocationHistory;
import app.points.PointsLogLoader;
import app.notification.NotificationData;
import app.model.action.Action;
import app.holder.BoolHolder;
import app.holder.DeliveryAddress;
import app.holder.FlagHolder;
import app.fragment.push.FeedbackCallback;
import app.analytics.GuidePager;
import app.analytics.ToolbarHolder;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DebugLog;
import app.update.HttpClient;
import app.update.Prefs;

public class MainStoreFragment extends BaseFragment implements ToolbarHolder.AddressSearchListener, LocationListener {
    /**
     * Tab descriptors for the pager. onCreateView fills it once with one delivery tab, and
     * handlePushArguments writes push data into tab 0's extras.
     */
    public ArrayList<Action> tabs = new ArrayList();
    /**
     * Push data taken from the arguments. It is kept until loadShippedOrders or onHiddenChanged
     * acts on it and sets it back to null.
     */
    public NotificationData pushNotificationData = null;

    public DisableScrollViewPager pager;
    public TextView messageTextView;
    public View noAddressView;
    public DeliveryTabAdapter pagerAdapter;

    public RelativeLayout pagerContainer;
    /**
     * Replaced by each location that is resolved or delivered by event. updateAddressView reads
     * LocationHistory, not this field.
     */
    public DeliveryLocation deliveryLocation = new DeliveryLocationCache();
    public LocationManager locationManager;
    /**
     * True when locateByProvider found no last-known location, so the next onLocationChanged must
     * geocode that fix. It is cleared there, so later fixes are not geocoded.
     */
    private boolean awaitingFix;
    /**
     * Set while an orders request or its follow-up runs, so loadShippedOrders starts no second
     * one. onFeedbackCheckResult clears it when no follow-up is made, and FlagHolder events
     * overwrite it.
     */
    public AtomicBoolean loadingOrders = new AtomicBoolean(false);

    public AddressListener addressListener;
    public FeedbackRemindDialog feedbackDialog;


    /**
     * onAttach calls getNavigator on a host that implements this, but it does not keep the result.
     */
    public interface NavigatorProvider {
        ToolbarHolder getNavigator();
    }

    /**
     * EventBus subscriber, registered in onCreateView. It also receives the DeliveryAddress that
     * onLocationResolved posts, takes over the event's location and refreshes the address view.
     */
    public void onEvent(DeliveryAddress deliveryAddress) {
        deliveryLocation = deliveryAddress.location;
        updateAddressView();
    }


    /**
     * Host callback for the address text. onAttach obtains it by casting the context and leaves it
     * null when the cast fails.
     */
    public interface AddressListener {
        void onAddressChanged(String address);
    }

    /**
     * Goes straight to locating only when both fine and coarse location are granted. Otherwise it
     * asks for both under request code 0, and onRequestPermissionsResult handles the answer.
     */
    public void checkLocationPermission() {
        Context context = getContext();
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            checkGpsAndLocate();
        } else {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permissions, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationHistory.getInstance().getCurrentLocation(true);
        // Kept in a field so that checkGpsAndLocate, onLocationChanged and onDestroy can use it.
        // locateByProvider fetches it again.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        setHasOptionsMenu(true);
        DebugLog.log("MainStoreFragment: onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        GuidePager.attach(getActivity());


        // onCreateView has already run handlePushArguments, so this call acts on any stored push
        // data and then starts the shipped-order check.
        loadShippedOrders();

        DebugLog.log("MainStoreFragment: onActivityCreated");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Asks for permission or locates only when no current location is stored yet.
        if (LocationHistory.getInstance().getCurrentLocation(true) == null) {
            checkLocationPermission();
        }
        // tabs outlives the view, so without this guard a re-created view would add a second
        // delivery tab.
        if (tabs.isEmpty()) {
            tabs.add(new Action(0,
                    getString(R.string.delivery_store),
                    MainDeliveryFragment.class.getName(),
                    new Bundle(),
                    getString(R.string.delivery_tab_identifier_delivery)));
        }
        pager = contentView.findViewById(R.id.viewPager);
        pagerContainer = contentView.findViewById(R.id.viewPagerContainer);
        noAddressView = contentView.findViewById(R.id.noAddressRelativeLayout);
        messageTextView = contentView.findViewById(R.id.msgTextView);
        // handlePushArguments returns false for a "located" push. In that case the pager is built
        // later in onAddressSelected, once the pushed address has been geocoded.
        if (handlePushArguments()) {
            setupPager();
            updateAddressView();
        }

        // Registered here and unregistered in onDestroyView. The isRegistered check is needed
        // because greenrobot EventBus throws when the same subscriber registers twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        return contentView;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_store;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            addressListener = (AddressListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        try {
            if (context instanceof NavigatorProvider) {
                ((NavigatorProvider) context).getNavigator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.log("MainStoreFragment: onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        addressListener = null;

        DebugLog.log("MainStoreFragment: onDetach");
    }


    @Override
    public void onStart() {
        super.onStart();

        DebugLog.log("MainStoreFragment: onStart");
    }

    @Override
    public void onDestroy() {
        DebugLog.log("MainStoreFragment: onDestroy");
        // Stops location updates so that no fix reaches the fragment after it is destroyed.
        locationManager.removeUpdates(this);
        // pagerAdapter is only set in setupPager, which may not have run yet.
        if (pagerAdapter != null) {
            // Drops the adapter's reference to the context along with the fragment.
            pagerAdapter.context = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        DebugLog.log("MainStoreFragment: onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * When the fragment is shown again, push arguments that arrived in the meantime are read, and
     * the adapter gets the tabs whose extras now hold them. The hidden state is then passed on to
     * each page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (pagerAdapter != null) {

            if (!hidden) {
                handlePushArguments();

                if (pushNotificationData != null) {
                    pagerAdapter.tabs = tabs;
                    pagerAdapter.notifyDataSetChanged();
                    pushNotificationData = null;
                }
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            // Runs any pending page transactions first, so pages the adapter just added can be
            // found by tag below.
            fragmentManager.executePendingTransactions();
            for (int index = 0; index < pagerAdapter.getCount(); index++) {
                // Finds each page by the "android:switcher:<pager id>:<position>" tag, which is
                // the format FragmentPagerAdapter gives its pages.
                Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
                if (fragment != null) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * The enabled value is copied into loadingOrders, and enabling also closes a visible feedback
     * dialog. Example: enabled=true with showNotice=true sets loadingOrders to true, so
     * loadShippedOrders handles any push data and then returns before making a request.
     */
    public void onEvent(FlagHolder flag) {
        loadingOrders.set(flag.enabled);
        if (flag.enabled) {
            if (feedbackDialog != null && feedbackDialog.isVisible()) {
                try {
                    // Dismissing with state loss still works after the state has been saved. Any
                    // exception is ignored.
                    feedbackDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        }
        if (flag.showNotice) {
            loadShippedOrders();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        DebugLog.log("MainStoreFragment: onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("MainStoreFragment: onResume");
    }

    public static void openSearchFromFragment(MainStoreFragment fragment) {
        fragment.startSearchAddress();
    }

    /**
     * Request code 21 brings the chosen address back to the case 21 branch of onActivityResult.
     */
    public final void startSearchAddress() {
        Intent intent = new Intent().setClass(getContext(), SearchExactAddressActivity.class);
        intent.putExtra("EXTRA_FROM", "FROM_SELECT_LOCATION");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 21);
    }

    @Override
    public void onAddressSearchRequested() {
        // Posts BoolHolder(false) before the search screen opens.
        de.greenrobot.event.EventBus.getDefault().post(new BoolHolder(false));
        startSearchAddress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 21 matches startSearchAddress, and 38 matches the location settings intent in
        // checkGpsAndLocate.
        switch (requestCode) {
            // result of the address search screen
            case 21:
                if (resultCode == Activity.RESULT_OK) {
                    // The adapter is null until setupPager has run, for example while a "located"
                    // push is still being geocoded.
                    if (pager.getAdapter() != null) {
                        pager.getAdapter().notifyDataSetChanged();
                    }

                    // The search screen is expected to have updated LocationHistory, so the view
                    // is redrawn and orders are reloaded for the new address.
                    updateAddressView();
                    loadShippedOrders();
                }
                break;
            // back from the location settings screen
            case 38:
                checkGpsAndLocate();
                break;
        }

        // Every result, whatever its code, is passed on to the pages. The loop condition ends at
        // once when there is no adapter yet.
        FragmentManager fragmentManager = getChildFragmentManager();
        for (int index = 0; pagerAdapter != null && index < pagerAdapter.getCount(); index++) {
            Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * GPS is preferred over the network provider. When neither is enabled, a dialog offers the
     * location settings (positive button) or manual address search (negative button).
     */
    public final void checkGpsAndLocate() {
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps_enabled) {
            locateByProvider(LocationManager.GPS_PROVIDER);
        } else if (networkLocationEnabled) {
            locateByProvider(LocationManager.NETWORK_PROVIDER);
        } else {
            showAlertDialog(
                    getContext().getResources().getString(R.string.open_gsp_title),
                    getContext().getResources().getString(R.string.no_gps_location_msg),
                    getContext().getResources().getString(R.string.button_ok),
                    new BaseActivity.DialogCallback() {

                        @Override
                        public void onPositive() {
                            // go setting of gsp
                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The dialog can outlive the fragment's attachment, so each action
                            // checks isAdded. requireNonNull throws if there is no activity.
                            if (MainStoreFragment.this.isAdded())
                                Objects.requireNonNull(getActivity()).startActivityForResult(callGPSSettingIntent, 38);
                        }

                        @Override
                        public void onNegative() {
                            if (MainStoreFragment.this.isAdded())
                                MainStoreFragment.openSearchFromFragment(MainStoreFragment.this);

                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty result array, as when the request is cancelled, starts the flag as
                // false. Example: grantResults {GRANTED, DENIED} makes it false, so nothing
                // happens and the no-address panel stays.
                boolean allGranted = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    checkGpsAndLocate();
                }
                break;
        }
    }

    /**
     * Callers must make sure location permission was granted first. Any exception in here is
     * swallowed. Without a last-known location from either provider, the first fix from the
     * updates is resolved instead.
     */
    @SuppressLint("MissingPermission")
    public void locateByProvider(String provider) {
        try {


            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            // Updates every 1000 ms or 1 m. onLocationChanged removes them after the first fix, so
            // they warm up the provider or supply the first fix when none is known.
            locationManager.requestLocationUpdates(provider, 1000L, 1.0F, this);

            Location location = null;
            // The last-known lookup tries GPS and then network, whichever provider was passed in.
            ArrayList<String> locationProvideList = new ArrayList<String>(Arrays.asList(LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER));

            for (int i = 0; i < locationProvideList.size(); i++) {
                location = locationManager.getLastKnownLocation(locationProvideList.get(i));

                if (location != null) {
                    break;
                }
            }

            // With no last-known fix, the method returns here and waits for onLocationChanged to
            // geocode the first update.
            awaitingFix = location == null;
            if (awaitingFix) {
                return;
            }
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The loading indicator shown here is hidden in onLocationResolved.
            getLoadingHelper().show();
            ToBuyApi.reverseGeocode(getContext(), latitude, longitude, this::onLocationResolved);

        } catch (Exception e) {

        }


    }

    /**
     * Reverse-geocode callback. On success it makes the address current, saves both the current
     * location and the history, and posts it. On failure only the order check and the loading
     * cleanup still run.
     */
    public void onLocationResolved(boolean success, LocationAddress address, ApiError error) {
        if (success) {
            deliveryLocation = new DeliveryLocation(address);
            LocationHistory.getInstance().currentLocation = deliveryLocation;
            LocationHistory.getInstance().saveCurrentLocation(getContext());
            LocationHistory.getInstance().addHistory(deliveryLocation, true);
            LocationHistory.getInstance().saveHistory(getContext());
            de.greenrobot.event.EventBus.getDefault().post(new DeliveryAddress("EVENT_LOCATION", deliveryLocation));

        }
        // Runs on failure too, but loadShippedOrders returns early when no current location is
        // stored.
        loadShippedOrders();
        getLoadingHelper().hide();
    }

    /**
     * Geocode callback for a "located" push. It builds the pager that onCreateView skipped, even
     * when geocoding failed, and updateAddressView then shows the no-address panel if nothing is
     * stored.
     */
    public void onAddressSelected(boolean success, LocationAddress address, ApiError error) {
        if (success) {
            deliveryLocation = new DeliveryLocation(address);
            LocationHistory.getInstance().currentLocation = deliveryLocation;
            LocationHistory.getInstance().saveCurrentLocation(getContext());
            LocationHistory.getInstance().addHistory(deliveryLocation, true);
            LocationHistory.getInstance().saveHistory(getContext());
        }
        setupPager();
        updateAddressView();
        getLoadingHelper().hide();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed on the first callback, so each locateByProvider call yields at most
        // one fix here.
        locationManager.removeUpdates(this);
        // Geocodes only when locateByProvider found no last-known location. Otherwise that
        // location has already been geocoded.
        if (awaitingFix) {
            awaitingFix = false;
            getLoadingHelper().show();
            ToBuyApi.reverseGeocode(getContext(), location.getLatitude(), location.getLongitude(), this::onLocationResolved);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Only called while updates are registered. It reruns provider selection, which registers
     * updates again.
     */
    @Override
    public void onProviderEnabled(String provider) {
        checkGpsAndLocate();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Builds a new list on each call with the three order types sent with the points-log request.
     */
    public final ArrayList<String> getOrderTypes() {
        ArrayList<String> types = new ArrayList<>();
        types.add("generalGroupOrder");
        types.add("generalOrder");
        types.add("firstOrder");
        return types;
    }

    // Follows up on a shipped order that has no comment yet and is newer than the skipped one
    public void onFeedbackCheckResult(boolean success, DeliveryOrder order, ApiError error) {
        // A follow-up needs success, no comment on the order, and an expectedTime later than the
        // stored skip time, which defaults to 0. Example: skip time 1000 and expectedTime 2000
        // lead to the request. When success is false, the order is never dereferenced. On the
        // follow-up path loadingOrders stays set.
        if (success && !order.commented && Prefs.preferences.getLong(
                "FEEDBACK_SKIPPED_EXPECTED_TIME", 0L) < order.expectedTime.getTime()) {
            PointsLogLoader.requestPointsLogs(0, getOrderTypes(), order.orderNo,
                    new FeedbackCallback(this, order));
        } else {
            loadingOrders.set(false);
        }
    }



    /**
     * Push data is handled first: a "located" push geocodes its address, and any other push
     * selects the first page. Either way the data is used only once.
     */
    public final void loadShippedOrders() {
        if (pushNotificationData != null) {
            if (pushNotificationData.action == NotificationDataEnums.Action.located) {
                handlePushNotification(pushNotificationData);
            } else {
                pager.setCurrentItem(0);
            }
            pushNotificationData = null;
        }

        DeliveryLocation currentLocation = LocationHistory.getInstance().getCurrentLocation(true);
        // Stops when there is no address to check orders for, or when a request or follow-up is
        // already running.
        if (currentLocation == null || loadingOrders.get()) {
            return;
        }

        // fetch the latest shipped order
        loadingOrders.set(true);
        ResultCallback<DeliveryOrder> callback = this::onFeedbackCheckResult;

        HashMap<String, String> header = new HashMap<>();
        // Fills header with the Authorization entry and returns the request body to extend.
        JSONObject data = HttpHelper.prepareAuthorizedRequest(LoginUser.instance, header, "Authorization");
        try {
            // One result, sorted by expectedTime descending and limited to shipped status, gives
            // the newest shipped order.
            data.put("limit", 1);
            data.put("sort", "-expectedTime");
            data.put("status", "shipped");

        } catch (JSONException e) {
        }
        // The list response is passed to onFeedbackCheckResult through the wrapped callback.
        HttpClient.request(ToBuyApi.getOrdersUrl(), data, header, new DeliveryOrderListCallback(callback));
    }

    /**
     * Reads push data stored under one of three argument keys and removes each key, so a push is
     * handled only once. With no arguments it returns true and leaves pushNotificationData as it
     * was. It returns false only for a "located" push, which tells the caller not to build the
     * pager yet.
     */
    public final boolean handlePushArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return true;
        }

        if (arguments.containsKey("PUSH_DATA")) {
            String pushData = arguments.getString("PUSH_DATA");
            pushNotificationData = new NotificationData(pushData);
            arguments.remove("PUSH_DATA");
        } else if (arguments.containsKey("PUSH_NOTIFICATION_DATA")) {
            pushNotificationData = arguments.getParcelable("PUSH_NOTIFICATION_DATA");
            arguments.remove("PUSH_NOTIFICATION_DATA");
        }
            // Checked separately from the two keys above, so EXTRA_DATA wins when it is present
            // alongside either of them.
            if (arguments.containsKey("EXTRA_DATA")) {
                String pushData = arguments.getString("EXTRA_DATA");
                pushNotificationData = new NotificationData(pushData);
                arguments.remove("EXTRA_DATA");
            }
        if (pushNotificationData != null) {
            // The existing page was built with this bundle as its arguments and reads it when shown again.
            Bundle extras = tabs.get(0).extras;
            extras.putParcelable("PUSH_NOTIFICATION_DATA", pushNotificationData);
            tabs.get(0).extras = extras;
            if (pushNotificationData.action == NotificationDataEnums.Action.located) {
                return false;
            }
        }

        return true;
    }


    /**
     * Creates a new adapter on each call, built on the child fragment manager, and turns off
     * swiping between pages.
     */
    public final void setupPager() {
        pagerAdapter = new DeliveryTabAdapter(getChildFragmentManager(), getContext(), tabs);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(0);
        pager.setPagingEnabled(false);
        messageTextView.setText(getStringByName("delivery_no_address_msg"));
    }

    public final void updateAddressView() {
        DeliveryLocation currentLocation = LocationHistory.getInstance().getCurrentLocation(true);
        if (currentLocation == null) {
            noAddressView.setVisibility(View.VISIBLE);
            pagerContainer.setVisibility(View.GONE);
        } else {
            noAddressView.setVisibility(View.GONE);
            pagerContainer.setVisibility(View.VISIBLE);
        }
        // The detail and floor/room are joined with no separator: "12 Main St" and "3F" give "12
        // Main St3F". With no location, a prompt string is used instead.
        String address = currentLocation != null ? currentLocation.getAddressDetail() + currentLocation.addressFloorAndRoom : getString(R.string.please_select_place);

        if (addressListener != null) {
            addressListener.onAddressChanged(address);
        }
        if (getActivity() != null) {
            // The location, possibly null, is sent to the host activity. A host that is not a
            // BaseActivity causes a ClassCastException, which is caught and printed.
            try {
                ((BaseActivity) getActivity()).sendUserLocation(currentLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handlePushNotification(NotificationData data) {

        getLoadingHelper().show();
        FragmentActivity activity = getActivity();
        // When the "address" field cannot be read, it stays empty and the geocode still runs.
        // onAddressSelected hides the loading indicator shown above.
        String address = "";
        try {
            address = data.param.getString("address");
        } catch (Exception e) {
        }
        ToBuyApi.geocodeAddress(activity, address, this::onAddressSelected);
    }



}
