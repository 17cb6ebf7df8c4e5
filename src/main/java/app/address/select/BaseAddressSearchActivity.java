/*
 * Lets the user pick a delivery address from history and saved common addresses, from Places
 * autocomplete results for typed text, or from a map placed by geocoding or a one-time GPS fix.
 * Typed text is split after its last house-number marker 號: the part up to and including it is the
 * autocomplete query, and the rest is copied onto each result as floor and room. Choosing an entry
 * goes through selectLocation, which checks for a house number and passes usable places to the
 * LocationResolver that onCreate builds with this activity as its listener. The mapReady flag is
 * set in onMapReady and cleared in hideMapAndSearch, and it switches many methods between list
 * mode and map mode. pendingGpsLocate links a location request to the next onLocationChanged, and
 * the Google API client is connected in onStart and disconnected in onStop.
 */
package app.address.select;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.norladex.comCommunity.EditAddressActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.SelectDeliveryStoreActivity;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.adapter.PlaceAdapter;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryLocationCache;
import com.norladex.comCommunity.model.googleplace.LocationAddress;
import com.norladex.comCommunity.model.googleplace.LocationPrediction;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.delivery.location.DeliveryLocationApi;
import app.place.PlacePredictionHelper;
import app.community.storage.LocationHistory;
import app.community.storage.LocationResolver;
import app.community.storage.TimerHolder;
import app.community.storage.ToBuyApi;
import app.callback.ThemeUtils;
import app.update.HttpClient;
import app.util.DebugLog;
import app.helper.HttpHelper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import org.json.JSONObject;

/**
 * Extended by concrete address screens, which supply isAddressValid and onAddressResolved.
 * onCreate casts this to SearchExactAddressActivity, so a subclass of any other type fails at
 * startup with a ClassCastException.
 */
public abstract class BaseAddressSearchActivity extends BaseActivity implements com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationResolver.LocationListener,
        LocationResolver.LandmarkListener,
        LocationResolver.WaitingPayListener,
        com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Holds either the filtered history list or the latest autocomplete results, depending on
     * which of loadHistoryAddresses or createSearchCallback last filled it. The search callback
     * replaces the reference instead of copying into it, so the adapter must be handed the list
     * again after each change.
     */
    public List<DeliveryLocation> searchResults = new ArrayList<>();
    /**
     * loadCommonAddresses replaces this reference with the server result, so code must not keep an
     * older reference to it.
     */
    public List<DeliveryLocation> commonAddresses = new ArrayList<>();

    public PlaceAdapter searchResultAdapter;
    public PlaceAdapter commonAddressAdapter;

    public RecyclerView itemsRecyclerView;
    public RecyclerView commonAddressRecycler;

    /**
     * Guards confirmLocation: while it is true, further confirmations return at once, so repeated
     * taps cannot start two resolutions.
     */
    public AtomicBoolean isLocating = new AtomicBoolean(false);

    /**
     * Google API client used for the location services.
     */
    public GoogleApiClient apiClient;
    public LocationRequest locationRequest;
    public LocationSettingsRequest locationSettingsRequest;
    public LocationResolver addressPresenter;

    public RelativeLayout remindContainer;
    public RelativeLayout historyTitleContainer;
    public RelativeLayout commonTitleContainer;
    public EditText searchEditText;
    public ImageView clearButton;
    public ImageView locationPinImageView;

    public Button editCommonAddressButton;
    public Button editHistoryAddressButton;
    public Button okButton;
    public ImageView remindImageView;
    public RelativeLayout confirmMapContainer;
    public TextView remindTextView;
    public TextView alertTextView;

    public GoogleMap googleMap = null;

    /**
     * True only while the map is shown. It is set in onMapReady and cleared in hideMapAndSearch.
     * Search callbacks and GPS results use it to decide whether to auto-select or fill the text
     * field.
     */
    public AtomicBoolean mapReady = new AtomicBoolean(false);

    /**
     * Latest address obtained while the map is in use, from geocoding, reverse geocoding or a
     * non-prediction selection.
     */
    public AtomicReference<DeliveryLocation> pendingLocation = new AtomicReference<>();

    public Boolean commonEditMode = false;
    public Boolean historyEditMode = false;

    /**
     * Matched against just two characters, the one before the last 號 and 號 itself. So in effect it
     * only checks that a digit comes right before the marker (see containsHouseNumber).
     */
    public String addressNumberPattern = "^([0-9]+)號";
    /**
     * Set when a GPS fix is wanted. onLocationChanged acts only while it is true, and clears it on
     * the first fix so later updates are ignored.
     */
    public Boolean pendingGpsLocate = false;
    public Boolean showHistory = true;
    public SupportMapFragment mapFragment;
    public TimerHolder timerHolder = new TimerHolder();
    public Timer timer;

    public String fromSource = "";
    public String productId = "";

    public MenuItem switchMenuItem;
    /**
     * Starts true so the first requestCurrentLocation call asks for permission or settings even
     * when not forced. It becomes false after the permission result or the settings resolution,
     * and later unforced calls then only move the camera to the default location.
     */
    public boolean permissionAsked = true;

    // Default location: Taipei, Taiwan
    public LatLng defaultLatLng = new LatLng(25.03358340, 121.56973170);

    public double gpsLatitude;
    public double gpsLongitude;
    public double gpsAccuracy;
    public double gpsAltitude;

    public View historyCommonDivider;

    /**
     * Static entry point that lets helper objects holding this activity refresh the history list.
     */
    public static void reloadHistory(BaseAddressSearchActivity activity) {
        activity.loadHistoryAddresses();
    }

    /**
     * Handles a location-settings check that needs user action. It launches the resolution with
     * request code 0x33, which onActivityResult handles. When the intent cannot be sent, it shows
     * a toast telling the user to use search instead and drops the pending GPS request.
     */
    public static void handleLocationSettingsResult(BaseAddressSearchActivity activity, Status status) {
        try {
            if (status.getResolution() != null) {
                activity.startIntentSenderForResult(status.getResolution().getIntentSender(), 0x33, null, 0, 0, 0);
            }
            // Cleared whether or not a resolution was offered, so later unforced location requests
            // fall back to the default camera position.
            activity.permissionAsked = false;
        } catch (IntentSender.SendIntentException e) {
            DebugLog.log("PendingIntent unable to execute request.");
            activity.showToastResShort(R.string.error_occur_please_use_search);
            activity.pendingGpsLocate = false;
        }
    }


    /**
     * Overwrites floor and room on every entry. For input "中山路12號3樓" the search callback passes
     * "3樓", so each autocomplete result carries that floor.
     */
    public final void applyAddressFloor(String floorAndRoom, List<DeliveryLocation> AddressView) {
        for (DeliveryLocation r : AddressView) {
            r.addressFloorAndRoom = floorAndRoom;
        }
    }

    /**
     * Rejects any location without a digit-plus-號 house number: it shows a toast and puts the text
     * back in the search box for editing. Otherwise predictions are checked further and resolved,
     * while other locations (history or common entries) are confirmed directly and stored as
     * pendingLocation.
     */
    public final void selectLocation(final DeliveryLocation location) {
        if (!containsHouseNumber(location.getAddressDetail())) {
            showToastResShort(R.string.search_address_need_address_detail);
            fillSearchText(location);
            return;
        }
        if (location instanceof LocationPrediction) {
            final LocationPrediction prediction = (LocationPrediction) location;

            boolean addressValid = false;
            // A prediction whose detail already has 號, or whose place types include STREET_ADDRESS
            // (which gets 號 appended here), counts as valid without asking the subclass.
            if (prediction.addressDetail.contains("號")) {
                addressValid = true;
            } else {
                for (Place.Type type : prediction.placeType) {
                    if (type.equals(Place.Type.STREET_ADDRESS)) {
                        prediction.addressDetail = HttpHelper.concat(prediction.addressDetail, "號");
                        addressValid = true;
                        break;
                    }
                }
            }
            // Falls back to the subclass rule. An invalid place typed as ESTABLISHMENT is still
            // confirmed, and anything else hides the loader and asks for more address detail.
            if (!addressValid && !isAddressValid(prediction.addressDetail)) {
                boolean isStreet = false;
                for (Place.Type type : prediction.placeType) {
                    if (type.equals(Place.Type.ESTABLISHMENT)) {
                        isStreet = true;
                        break;
                    }
                }
                if (isStreet) {
                    confirmLocation(location);
                } else {
                    getRootHelper().hide();
                    showToastResShort(R.string.search_address_need_address_detail);
                    fillSearchText(location);
                }
            } else {
                // Valid predictions are resolved straight away, and the loader shown here stays up
                // until the resolver calls back.
                getRootHelper().show();
                addressPresenter.resolveLocation(this, location);
            }

            // Runs after resolution has started. It takes whatever follows the house-number prefix
            // in the current text as floor and room, so "中山路12號5樓" gives "5樓".
            String keyword = searchEditText.getText().toString();
            prediction.addressFloorAndRoom = keyword.replace(getAddressPrefix(keyword), "").trim();
        } else {
            fillSearchText(location);
            confirmLocation(location);
            pendingLocation.set(location);
        }
    }

    /**
     * Copies the address into the search box only in list mode and only when the subclass rejects
     * it, so the user can complete it. The cursor is moved to the end for typing.
     */
    public final void fillSearchText(DeliveryLocation location) {
        if (!isAddressValid(location.getAddressDetail()) && !mapReady.get()) {
            searchEditText.setText(location.getAddressDetail());
            searchEditText.setSelection(searchEditText.getText().length());
            setSoftInputPan();
        }
    }

    /**
     * Switches back to list mode. The restore steps run only if the map container is visible, so
     * calling this from onStart when the map is already hidden only resets the menu title.
     * Leftover text is searched again with history hidden.
     */
    public void hideMapAndSearch() {
        if (switchMenuItem != null) {
            switchMenuItem.setTitle(R.string.switch_to_map);
        }
        if (confirmMapContainer.getVisibility() == View.VISIBLE) {
            mapReady.set(false);
            confirmMapContainer.setVisibility(View.GONE);
            searchEditText.setCursorVisible(true);
            setSoftInputPan();

            String keyword = searchEditText.getText().toString();
            if (!keyword.isEmpty()) {
                showHistory = false;
                updateListVisibility();
                // Emptied before the new search so stale common and history rows do not show while
                // the autocomplete request is pending.
                clearLists();
                searchAddress(keyword);
            }
        }
    }

    /**
     * Shows each section header and edit button only when history display is on and that list has
     * rows. The divider appears only when both sections are visible.
     */
    public final void updateListVisibility() {
        final boolean hasNormalAddress = showHistory && commonAddresses.size() > 0;
        commonTitleContainer.setVisibility(hasNormalAddress ? View.VISIBLE : View.GONE);
        editCommonAddressButton.setVisibility(hasNormalAddress ? View.VISIBLE : View.GONE);

        final boolean hasHistoryAddress = showHistory && searchResults.size() > 0;
        historyTitleContainer.setVisibility(hasHistoryAddress ? View.VISIBLE : View.GONE);
        editHistoryAddressButton.setVisibility(hasHistoryAddress ? View.VISIBLE : View.GONE);

        historyCommonDivider.setVisibility(hasNormalAddress && hasHistoryAddress ? View.VISIBLE : View.GONE);
    }

    public final void updateRemindVisibility() {
        // Shows the reminder panel only when both lists are empty, so the user is pointed to GPS
        // or keyword search.
        if (searchResults != null && searchResults.size() <= 0 && commonAddresses.size() <= 0) {
            remindContainer.setVisibility(View.VISIBLE);
        } else {
            remindContainer.setVisibility(View.GONE);
        }
    }

    /**
     * First checks runtime permission, asking with request code 1, and then the device location
     * settings. Its result callback decides whether updates can start. When neither the first-time
     * flag nor the request argument is set, the map just centres on the default location.
     */
    public void requestCurrentLocation(boolean request) {
        if (permissionAsked || request) {
            Context appContext = this.appContext;
            if (!hasLocationPermission(appContext)) {
                // No permission
                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            } else {
                com.google.android.gms.location.SettingsApi settingsApi = LocationServices.SettingsApi;
                GoogleApiClient client = apiClient;
                LocationSettingsRequest settingsRequest = locationSettingsRequest;
                if (settingsApi == null) {
                    throw null;
                } else {
                    PendingResult<com.google.android.gms.location.LocationSettingsResult> pendingResult = settingsApi.checkLocationSettings(client, settingsRequest);

                    // The loader shown here is hidden by the later permission, settings or
                    // location callbacks.
                    getRootHelper().show();

                    // Check for location settings.
                    pendingResult.setResultCallback(new SearchAddressLocationResultCallback(this));
                }
            }
        } else {
            moveCameraToDefault();
        }
    }

    /**
     * Centres the default location at zoom 8, but only when the search box is empty and a map
     * exists, so it never overrides a location the user typed.
     */
    public final void moveCameraToDefault() {
        if (searchEditText.getText().toString().length() == 0
                && googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    defaultLatLng, 8.0F /* zoom */));
        }
    }

    /**
     * Clears the backing lists and passes them back to both adapters so the rows disappear at
     * once.
     */
    public void clearLists() {
        commonAddresses.clear();
        commonAddressAdapter.setLocations(commonAddresses);
        searchResults.clear();
        searchResultAdapter.setLocations(searchResults);
    }

    /**
     * Fetches the saved common addresses with the logged-in user's Authorization header. On
     * success, the server list replaces the field and both visibility helpers run. On failure, the
     * server message is shown as a toast, or a generic network message when it is empty. The
     * loader is hidden in both cases.
     */
    public void loadCommonAddresses() {
        getRootHelper().show();
        ResultCallback<ArrayList> callback = (success, result, error) -> {
            if (success) {
                commonAddresses.clear();
                commonAddresses = result;
                commonAddressAdapter.setLocations(result);
                updateRemindVisibility();
                updateListVisibility();
            } else {
                String errorText = error.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : error.message;
                showToastTextShort(errorText);
            }
            getRootHelper().hide();
        };
        HashMap headers = new HashMap();
        JSONObject headers2 = HttpHelper.withAuthorization(LoginUser.instance, headers, "Authorization");
        HttpClient.get(HttpHelper.join(new StringBuilder(), ApiClient.baseUrl, "commonUseAddress"), headers2, headers, (statusCode, body) -> {
            DeliveryLocationApi.fetchLocationsChecked(callback, statusCode, body);
        });
    }

    /**
     * Deletes one saved address by substituting its id into the path placeholder, then reloads the
     * common list on success so the screen matches the server.
     */
    public void removeCommonAddress(String commonUseAddressId) {
        getRootHelper().show();
        ResultCallback<DeliveryLocation> callback = (success, result, error) -> {
            if (success) {
                showToastResShort(R.string.remove_common_address_success);
                loadCommonAddresses();
            } else {
                String errorText = error.message.isEmpty() ? getString(R.string.network_not_stable_please_check) : error.message;
                showToastTextShort(errorText);
            }
            getRootHelper().hide();
        };
        HashMap headers = new HashMap();
        JSONObject headers2 = HttpHelper.withAuthorization(LoginUser.instance, headers, "Authorization");
        HttpClient.delete(HttpHelper.joinReplace(new StringBuilder(), ApiClient.baseUrl, "commonUseAddress/:commonUseAddressId",
                ":commonUseAddressId", commonUseAddressId), headers2, headers, (statusCode, body) -> {
            DeliveryLocationApi.fetchLocation(callback, statusCode, body);
        });
    }

    /**
     * Rebuilds searchResults from stored history, dropping entries that report no house number. It
     * also switches the adapter to the clock icon that marks history rows.
     */
    public final void loadHistoryAddresses() {
        searchResults.clear();

        List<DeliveryLocation> locations = LocationHistory.getInstance().getHistoryLocations();

        // Drop history entries without a house number
        int i = 0;
        // The index steps back after each removal so the element shifted into slot i is checked
        // too. For [a, b(no number), c], b is removed at i=1, i returns to 1, and c is checked
        // next.
        while (i < locations.size()) {
            if (!locations.get(i).hasHouseNumber()) {
                locations.remove(i);
                i--;
            }
            i++;
        }
        searchResults.addAll(locations);

        searchResultAdapter.setLocations(searchResults);
        searchResultAdapter.useClockIcon = true;
        updateRemindVisibility();
        updateListVisibility();
    }

    /**
     * Runs a Places autocomplete query for the house-number prefix only, limited to the Taiwan
     * bounds, country TW and address-type results. The remainder of the keyword goes to the
     * callback as floor and room. Both listeners run on the main thread because the callback
     * updates views.
     */
    public final void searchAddress(String keyword) {
        String prefix = getAddressPrefix(keyword);
        String queryKeys = keyword.replace(prefix, "").trim();
        LatLngBounds taiwanBounds = PlacePredictionHelper.taiwanBounds;
        TypeFilter typeFilter = TypeFilter.ADDRESS;
        // queryKeys is the text after the prefix, such as "3樓". It becomes the floor applied to
        // results, not part of the query.
        ResultCallback callback = createSearchCallback(queryKeys);
        Places.initialize(com.facebook.FacebookSdk.getApplicationContext(), "YOUR_PLACES_API_KEY");
        // A new session token is created for each keystroke search, so each query is a separate
        // autocomplete session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        RectangularBounds bounds = RectangularBounds.newInstance(taiwanBounds);
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationRestriction(bounds).setCountry("TW").setTypeFilter(typeFilter).setSessionToken(token)
                .setQuery(prefix).build();
        Task<FindAutocompletePredictionsResponse> task = Places.createClient(com.facebook.FacebookSdk.getApplicationContext())
                .findAutocompletePredictions(request);
        com.google.android.gms.tasks.OnSuccessListener<FindAutocompletePredictionsResponse> onSuccess =
                response -> PlacePredictionHelper.onPredictionsFound(prefix, callback, response);
        Task<FindAutocompletePredictionsResponse> taskImpl = task;
        taskImpl.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess);
        com.google.android.gms.tasks.OnFailureListener onFailure = exception -> PlacePredictionHelper.onPredictionError(callback, exception);
        taskImpl.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailure);
    }

    /**
     * Builds the handler for autocomplete results. On success it installs the results with their
     * floor and switches off the history clock icon. In map mode, the first result is selected at
     * once and an empty result gives an "address not valid" toast. On failure, the map-mode branch
     * works on whatever searchResults already held.
     */
    public final ResultCallback createSearchCallback(final String keyword) {
        final ResultCallback<List<DeliveryLocation>> callback = (success, result, error) -> {
            if (success) {
                searchResults = result;
                applyAddressFloor(keyword, result);
                searchResultAdapter.setLocations(searchResults);
                searchResultAdapter.setUseClockIcon(false);
            }

            if (mapReady.get()) {
                if (searchResults != null) {
                    if (searchResults.size() > 0) {
                        selectLocation(searchResults.get(0));
                    } else {
                        showToastResShort(R.string.address_not_valid);
                    }
                }
            }
            updateRemindVisibility();
        };
        return callback;
    }

    /**
     * Shows the loader and starts resolution when the place has no id or the subclass accepts its
     * detail. A missing placeId is treated as empty.
     */
    public final void confirmLocation(DeliveryLocation prediction) {
        if (isLocating.get()) return;

        isLocating.set(true);
        hideSoftInput();
        getRootHelper().show();
        String placeId = prediction.placeId;
        if (placeId == null) {
            placeId = "";
        }
        if (placeId.length() == 0 || isAddressValid(prediction.getAddressDetail())) {
            addressPresenter.resolveLocation(this, prediction);
        }
    }

    /**
     * Returns the keyword up to and including its last 號 when it holds a house number, otherwise
     * the whole keyword. For "中山路12號3樓" this gives "中山路12號".
     */
    public final String getAddressPrefix(String keyword) {
        DebugLog.log(HttpHelper.newBuilder(" keyword.lastIndexOf=").append(keyword.lastIndexOf("號")).toString());
        final String prefixResult = containsHouseNumber(keyword) ? keyword.substring(0, keyword.lastIndexOf("號") + 1) : keyword;
        return prefixResult;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_address;
    }

    /**
     * Switches to map mode and leaves both edit modes. Typed text is geocoded to place the map.
     * With no text, a GPS fix is requested and flagged as pending. The map is requested last, and
     * onMapReady sets mapReady.
     */
    public void showMapView() {
        if (switchMenuItem != null) {
            switchMenuItem.setTitle(R.string.history_record);
        }
        AnalyticsLogger.logPageView(this.appContext, "select_receiver_address_map");
        setHistoryEditMode(false);
        setCommonEditMode(false);
        confirmMapContainer.setVisibility(View.VISIBLE);

        String keyword = searchEditText.getText().toString();
        // 手動輸入模式
        if (keyword.length() > 0) {
            getRootHelper().show();
            ToBuyApi.geocodeAddress(this, keyword, this::onMapAddressResult);
        } else {
            requestCurrentLocation(false);
            pendingGpsLocate = true;
        }

        hideSoftInput();
        searchEditText.setCursorVisible(false);

        // Request the map; queue this callback if the map delegate is not created yet
        // If the map fragment's delegate is not created yet, this activity is queued and receives
        // the map once the delegate exists.
        mapFragment.getMapAsync(this);
    }

    /**
     * Toggles the buttons on the history list. The mode is stored in commonEditMode, which the
     * history button's click listener in onCreate reads to flip it.
     */
    public void setHistoryEditMode(boolean mode) {
        commonEditMode = mode;
        editHistoryAddressButton.setText(getString(mode ? R.string.button_cancel : R.string.set_common_address));
        searchResultAdapter.showButtons = commonEditMode;
        searchResultAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the buttons on the common-address list. The mode is stored in historyEditMode, which
     * the common button's listener reads to flip it.
     */
    public void setCommonEditMode(boolean mode) {
        historyEditMode = mode;
        editCommonAddressButton.setText(getString(mode ? R.string.button_cancel : R.string.menu_title_edit));
        commonAddressAdapter.showButtons = historyEditMode;
        commonAddressAdapter.notifyDataSetChanged();
    }

    /**
     * Needs a 號 that is not the first character and has a digit right before it. "中山路12號" checks
     * "2號" and passes; "中山路號" checks "路號" and fails; "號..." fails because the index is 0.
     */
    public boolean containsHouseNumber(String keyword) {
        if (keyword.contains("號")) {
            int index = keyword.lastIndexOf("號");
            if (index > 0 && Pattern.matches(addressNumberPattern, keyword.substring(index - 1, keyword.lastIndexOf("號") + 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts fused location updates using the 10 s / 5 s high-accuracy request built in onCreate.
     * Fixes arrive in onLocationChanged, and the returned status is not acted on.
     */
    public void requestLocationUpdates() {
        com.google.android.gms.location.FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
        GoogleApiClient apiClient = this.apiClient;
        LocationRequest locationRequest = this.locationRequest;

        if (fusedLocationApi == null) {
            throw null;
        } else {
            fusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(new com.google.android.gms.common.api.ResultCallback<Status>() {
                @Override
                public void onResult(Status result) {
                    Status status = (Status) result;
                }
            });
        }
    }

    /**
     * Skips removal when the client is disconnected, since the fused API needs a connected client.
     */
    public void removeLocationUpdates() {
        if (apiClient.isConnected()) {
            com.google.android.gms.location.FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
            GoogleApiClient apiClient = this.apiClient;
            if (fusedLocationApi == null) {
                throw null;
            } else {
                fusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new com.google.android.gms.common.api.ResultCallback<Status>() {
                    @Override
                    public void onResult(Status result) {
                        Status status = (Status) result;
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to

        super.onActivityResult(requestCode, resultCode, data);
        // 0x33 is the settings-resolution code from handleLocationSettingsResult. Codes 53 and 54
        // return an address under RESULT_GET_ADDRESS. 44 is the store-selection code started from
        // case 54, and 52 triggers a reload of both lists.
        switch (requestCode) {
            case 0x33:
                switch (resultCode) {
                    case RESULT_OK:
                        DebugLog.log("User agreed to make required location settings changes.");
                        requestLocationUpdates();
                        break;
                    // After a refused settings change, the loader is hidden and the map falls back
                    // to the default location.
                    case RESULT_CANCELED:
                        DebugLog.log("User chose not to make required location settings changes.");
                        getRootHelper().hide();
                        moveCameraToDefault();
                        break;
                }
                break;
            case 53: {
                if (resultCode == RESULT_OK) {
                    DeliveryLocation result = (DeliveryLocation) data.getSerializableExtra("RESULT_GET_ADDRESS");
                    returnSelectedAddress(result);
                }
                break;
            }
            case 54: {
                if (resultCode == RESULT_OK) {
                    DeliveryLocation result = (DeliveryLocation) data.getSerializableExtra("RESULT_GET_ADDRESS");

                    // Chains to store selection with request code 44, whose OK result is then
                    // passed on to this activity's caller.
                    openSelectStore(result, fromSource, 44);
                }
                break;
            }
            case 44: {
                if (resultCode == RESULT_OK) {
                    // Passes the store screen's intent through unchanged as this activity's
                    // result.
                    setResult(RESULT_OK, data);
                    finishWithTransition();
                }
                break;
            }
            case 52:
                if (resultCode == RESULT_OK) {
                    loadHistoryAddresses();
                    loadCommonAddresses();
                }
                break;
        }
    }

    /**
     * Wraps the address in a DeliveryLocationCache extra under the same RESULT_GET_ADDRESS key
     * that incoming results use, then closes.
     */
    public void returnSelectedAddress(DeliveryLocation result) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_GET_ADDRESS", new DeliveryLocationCache(result));

        setResult(RESULT_OK, intent);
        finishWithTransition();
    }

    /**
     * Screens opened with FROM_SELECT_LOCATION slide down on exit, which matches the close icon
     * set in onCreate. All others slide right, which matches the back icon.
     */
    public final void finishWithTransition() {
        finish();
        switch (fromSource) {
            case "FROM_SELECT_LOCATION":
                overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
                break;
            default:
                overridePendingTransition(R.anim.hold, R.anim.slide_out_to_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logPageView(this, "select_receiver_address");
        // Extra parsing is wrapped in a catch-all so a malformed intent leaves fromSource and
        // productId as empty strings.
        appContext = this;

        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("EXTRA_FROM")) {
                    fromSource = extras.getString("EXTRA_FROM");
                }
                if (extras.containsKey("EXTRA_PRODUCT_ID")) {
                    productId = extras.getString("EXTRA_PRODUCT_ID");
                }
            }
        } catch (Exception e) {
        }

        addressPresenter = new LocationResolver();
        addressPresenter.locationListener = this;
        addressPresenter.landmarkListener = this;
        // The waiting-pay listener is attached only during the delivery purchase check flow.
        if (fromSource.equals("FROM_DELIVERY_BUY_CHECK")) {
            addressPresenter.waitingPayListener = this;
        }

        searchResultAdapter = new PlaceAdapter(searchResults, PlaceAdapter.PlaceTypeEnum.normal);
        commonAddressAdapter = new PlaceAdapter(commonAddresses, PlaceAdapter.PlaceTypeEnum.common);
        itemsRecyclerView = findViewById(R.id.itemsRecyclerView);
        commonAddressRecycler = findViewById(R.id.commonAddressRecyclerView);
        remindContainer = (RelativeLayout) findViewById(R.id.remindContainer);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        clearButton = (ImageView) findViewById(R.id.clearButton);

        historyTitleContainer = (RelativeLayout) findViewById(R.id.historyTitleContainer);
        commonTitleContainer = (RelativeLayout) findViewById(R.id.commonTitleContainer);

        remindImageView = (ImageView) findViewById(R.id.remindImageView);
        locationPinImageView = (ImageView) findViewById(R.id.locationPinImageView);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        confirmMapContainer = findViewById(R.id.confirm_address_map_container);
        remindTextView = (TextView) findViewById(R.id.remindTextView);

        editCommonAddressButton = findViewById(R.id.editCommonAddressBtn);
        editHistoryAddressButton = findViewById(R.id.editHistoryAddressBtn);
        okButton = findViewById(R.id.okButton);
        findViewById(R.id.alertContainer);
        historyCommonDivider = findViewById(R.id.dividerBetweenHistoryAndCommonAddress);
        alertTextView = findViewById(R.id.alertTextView);

        editCommonAddressButton.setOnClickListener(view ->
                setCommonEditMode(!historyEditMode));

        editHistoryAddressButton.setOnClickListener(view ->
                setHistoryEditMode(!commonEditMode));

        okButton.setOnClickListener(new SearchAddressConfirmClickListener(this));

        remindImageView.setOnClickListener(new SearchAddressLocateClickListener(this));

        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itemsRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        commonAddressRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commonAddressRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        searchEditText.addTextChangedListener(new SearchAddressTextWatcher(this));
        searchEditText.setOnTouchListener(new SearchAddressTouchListener(this));

        itemsRecyclerView.setAdapter(searchResultAdapter);

        commonAddressRecycler.setAdapter(commonAddressAdapter);

        searchResultAdapter.listener = new SearchAddressPlaceListener(this);
        commonAddressAdapter.listener = new SearchAddressPlaceListener(this);

        searchEditText.setOnEditorActionListener(new SearchAddressEditorActionListener(this));

        clearButton.setOnClickListener(new SearchAddressClearListener(this));

        // An empty localized string hides the map-accuracy alert completely instead of showing a
        // blank line.
        final String alertMessage = ((SearchExactAddressActivity) this).getLocalizedString("google_map_is_not_always_correct");
        final boolean shouldHide = alertMessage.length() == 0;
        if (!shouldHide) {
            alertTextView.setText(alertMessage);
        } else {
            alertTextView.setVisibility(View.GONE);
        }

        setToolbarOffset(false);
        toolbarState.toolbar.setTitle("");
        if (fromSource.equals("FROM_SELECT_LOCATION")) {

            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
        } else {
            toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_back_main);
        }

        toolbarState.toolbar.setBackgroundColor(ThemeUtils.getThemeColor(this, R.attr.colorBackground));
        String toolBarTitle = getString(R.string.select_your_place);
        toolbarState.setTitle(toolBarTitle);

        searchResultAdapter.setLocations(searchResults);
        remindTextView.setText(getLocalizedString("remind_use_gps_or_keyword"));
        updateRemindVisibility();
        // Loads local history at once and starts the network fetch of common addresses. The remind
        // panel is updated again as each completes.
        loadHistoryAddresses();
        loadCommonAddresses();

        synchronized (this) {
            // Sets the process-wide default locale to Taiwan before the location client is built,
            // which affects locale-dependent formatting everywhere in the app.
            Locale.setDefault(Locale.TAIWAN);
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);

            builder.addApi(LocationServices.API);

            builder.addConnectionCallbacks(this);

            builder.addOnConnectionFailedListener(this);

            apiClient = builder.build();
        }
        // Create the LocationRequest object
        LocationRequest request = new LocationRequest();
        locationRequest = request;

        // Set the update interval to 10 seconds
        request.setInterval(10000L);
        // Set the fastest update interval to 5 seconds
        locationRequest.setFastestInterval(5000L);
        // Set the location settings request's priority
        // to high accuracy.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request is built from the same location request, so the settings check in
        // requestCurrentLocation checks what requestLocationUpdates will ask for.
        ArrayList<LocationRequest> requests = new ArrayList<>();
        if (locationRequest != null) {
            requests.add(locationRequest);
        }
        locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build();
    }


    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_item, menu);
        // The single menu item acts as the map/list switch. The title is set here and changed by
        // showMapView and hideMapAndSearch.
        switchMenuItem = menu.getItem(0);
        switchMenuItem.setIcon(null);
        switchMenuItem.setTitle(R.string.switch_to_map);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLocationChanged(Location location) {
        DebugLog.log(HttpHelper.newBuilder("Location: onLocationChanged: ").append(location.toString()).toString());
        // Only a fix that was asked for is used. It zooms to 16, reverse-geocodes the point to
        // fill the search box, and removes updates so later fixes are not processed.
        if (pendingGpsLocate) {
            pendingGpsLocate = false;
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()), 16.0F /* zoom */));
                getRootHelper().hide();
            }
            ToBuyApi.reverseGeocode(this, location.getLatitude(), location.getLongitude(), this::onGpsAddressResult);

            this.showToastResShort(R.string.prompt_got_your_gps);
            removeLocationUpdates();
        }
    }

    /**
     * Fills the search box with city area plus detail, and sets pendingLocation, only while the
     * map is shown. Results that arrive after returning to list mode are dropped.
     */
    public void onGpsAddressResult(boolean success, LocationAddress result, ApiClient.ApiError error) {
        if (success) {
            DeliveryLocation location = new DeliveryLocation(result);

            if (searchEditText != null) {
                if (mapReady.get()) {
                    pendingLocation.set(location);
                    searchEditText.setText(location.getCityArea() + location.addressDetail);
                    searchEditText.setSelection(searchEditText.getText().length());
                }
            }
        }
    }

    /**
     * On success the geocoded point becomes the pending location and the map zooms to 15. On
     * failure it falls back to a GPS fix.
     */
    public void onMapAddressResult(boolean success, LocationAddress result, ApiClient.ApiError error) {
        if (success) {
            pendingLocation.set(new DeliveryLocation(result));
            if (googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(result.lat, result.lng), 15.0F));
            }
            pendingGpsLocate = false;
        } else {    // Cannot detect address, try gps
            requestCurrentLocation(false);
            pendingGpsLocate = true;
        }
        getRootHelper().hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (mapReady.get()) {
                AnalyticsLogger.logEvent(this, AnalyticsLogger.selectReceiveAddressMapCloseBtnEvent);
            } else {
                AnalyticsLogger.logEvent(this, AnalyticsLogger.selectReceiveAddressCloseBtnEvent);
            }
            finishWithTransition();
        }

        // In map mode the switch item clears the text, restores history and common lists and
        // returns to list mode. In list mode it opens the map.
        if (item.getItemId() == R.id.action_item1) {
            if (mapReady.get()) {
                AnalyticsLogger.logEvent(this, AnalyticsLogger.selectReceiveAddressMapLocatorBtnEvent);
                searchEditText.setText("");
                showHistory = true;
                loadHistoryAddresses();
                loadCommonAddresses();
                hideMapAndSearch();
            } else {
                AnalyticsLogger.logEvent(this, AnalyticsLogger.selectReceiveAddressMapBtnEvent);
                showMapView();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single-top stops a second edit screen from stacking when this is triggered twice. The result
     * comes back through onActivityResult under the given request code.
     */
    public void openEditAddress(DeliveryLocation place, String from, int requestCode) {
        getRootHelper().hide();
        Intent intent = new Intent().setClass(this.appContext, EditAddressActivity.class);
        intent.putExtra("EXTRA_DELIVERY_LOCATION", place);
        intent.putExtra("EXTRA_FROM", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void openSelectStore(DeliveryLocation place, String from, int requestCode) {
        Intent intent = new Intent().setClass(this.appContext, SelectDeliveryStoreActivity.class);
        intent.putExtra("EXTRA_DELIVERY_LOCATION", place);
        intent.putExtra("EXTRA_FROM", from);
        startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onPause() {
        // Updates stop when the screen is hidden, so a pending GPS fix is not delivered while
        // paused.
        if (apiClient.isConnected()) {
            removeLocationUpdates();
        }

        DebugLog.log("timer: cancel");
        timerHolder.timer.cancel();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Starts false for an empty result array, which happens when the permission request is
        // interrupted. The loop stops at the first denial.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; ++i) {
            DebugLog.log(HttpHelper.newBuilder("[Permission] ").append(permissions[i])
                    .append(" is ")
                    .append(grantResults[i] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied")
                    .toString());
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        switch (permsRequestCode) {
            case 1:
                // Cleared whatever the outcome. The retry after a grant passes true so it goes
                // ahead despite the cleared flag.
                permissionAsked = false;
                if (allGranted) {
                    requestCurrentLocation(true);
                } else {
                    getRootHelper().hide();
                    moveCameraToDefault();
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check if Google Play Services is available
        com.google.android.gms.common.GoogleApiAvailability gac = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int check = gac.isGooglePlayServicesAvailable(this);
        // A non-zero result means Play Services is missing or unusable. A non-cancelable error
        // dialog is shown with request code 9000, so the user cannot dismiss it without acting.
        if (check != 0) {
            Dialog gmsErrorExists = gac.getErrorDialog(this, check, 9000);
            gmsErrorExists.setCancelable(false);
            if (!gmsErrorExists.isShowing()) {
                gmsErrorExists.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
        // Returns to list mode each time the activity becomes visible again, re-running the search
        // for any remaining text.
        hideMapAndSearch();
    }

    @Override
    public void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Sets mapReady and turns off the map toolbar. The pin button is wired only once the map
     * exists, so tapping it forces a permission or settings check and marks a GPS fix as pending.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        DebugLog.log("onMapReady");
        googleMap = map;
        mapReady.set(true);
        com.google.android.gms.maps.UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);

        locationPinImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent(BaseAddressSearchActivity.this, AnalyticsLogger.selectReceiveAddressMapBackToGpsEvent);
                requestCurrentLocation(true);
                pendingGpsLocate = true;
            }
        });
        // A no-op idle listener: moving the camera does not update the selected address.
        GoogleMap.OnCameraIdleListener cameraListener = () -> {};
        map.setOnCameraIdleListener(cameraListener);
    }

    @Override
    public abstract void onAddressResolved(DeliveryLocation location);

    /**
     * Subclass rule for whether an address detail string is complete enough to resolve, consulted
     * by selectLocation, fillSearchText and confirmLocation.
     */
    public abstract boolean isAddressValid(String addressDetail);
}
