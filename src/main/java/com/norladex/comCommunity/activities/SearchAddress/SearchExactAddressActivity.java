/*
 * Handles the steps after an exact address has been searched for. Once the address resolves to
 * coordinates, it posts them to the landmarks endpoint with the user's authorization header and a
 * 1 km radius, using a LandmarkResolver wrapped in a LandmarkListener. The other overrides react
 * to the outcomes. A found landmark is routed by fromSource to a buy check through
 * ToBuyApi.checkGps, to returning the address, or to store selection. A landmark failure, a
 * resolve failure or a pay result shows a message, and a confirmed pay saves history and returns.
 * The isLocating flag and progressHud are shared across these callbacks, and saveLocation writes
 * the chosen address to LocationHistory and Prefs.
 */
package com.norladex.comCommunity.activities.SearchAddress;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryLandmark;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.community.api.ApiClient;
import app.community.core.api.storage.BuyableCheckListener;
import app.community.storage.LandmarkListener;
import app.community.storage.LandmarkResolver;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.address.select.BaseAddressSearchActivity;
import app.util.DebugLog;
import app.update.HttpClient;
import app.update.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * selecting address with exact address
 */
public class SearchExactAddressActivity extends BaseAddressSearchActivity {

    @Override
    public void onAddressResolved(DeliveryLocation location) {
        // Clears the shared locating flag, which onResolveFailed also clears on its own path.
        isLocating.set(false);
        progressHud.show();
        double lat = location.lat;
        double lng = location.lng;
        DebugLog.log("fetchNearbyLandmark:" + location.getDisplayAddress());
        // The request body carries the coordinates as floats, while the resolver below is given
        // the full double values.
        float latValue = (float) lat;
        float lngValue = (float) lng;
        LandmarkResolver listener = new LandmarkResolver(addressPresenter, location, lat, lng);
        HashMap<String, String> headers = new HashMap<>();
        // The header value comes from the logged-in user singleton, so LoginUser.instance must be
        // set before an address resolves.
        headers.put("Authorization", LoginUser.instance.getAuthorizationHeader());
        JSONObject params = new JSONObject();
        try {
            params.put("lat", latValue);
            params.put("lng", lngValue);
            // The search radius is fixed at 1.0, which the key names in kilometres.
            params.put("distanceKM", 1.0F);
        } catch (JSONException e) {
            // the request is sent with the fields set so far
        }
        // The landmark lookup is a POST to ApiClient.baseUrl plus "landmarks", and its response
        // goes to the LandmarkListener that wraps the resolver.
        HttpClient.post(ApiClient.baseUrl + "landmarks", params, headers, new LandmarkListener(listener));
        progressHud.dismiss();
    }

    @Override
    public boolean isAddressValid(String addressDetail) {
        // A detail passes only if it contains the character 號 anywhere, so a detail without it is
        // rejected. A null detail throws.
        return addressDetail.contains("號");
    }

    @Override
    public void onLandmarkFound(DeliveryLocation location, DeliveryLandmark landmark) {
        // fromSource must be non-null here. Any value other than the two constants takes the final
        // branch, which saves the location and opens store selection.
        if (fromSource.equals("FROM_DELIVERY_BUY_CHECK")) {
            showToastTextShort(location.getFullAddress(Boolean.TRUE));
            DebugLog.log("VELNEZO: " + location.lat + "," + location.lng);
            // The buy check sends the product id and the location's coordinates, and its result
            // goes to a BuyableCheckListener built with the same presenter and location.
            ToBuyApi.checkGps(productId, location.lat, location.lng, new BuyableCheckListener(addressPresenter, location));
        } else if (fromSource.equals("FROM_SELECT_LOCATION")) {
            saveLocation(location);
            returnSelectedAddress(location);
        } else {
            saveLocation(location);
            // The current fromSource is passed on with request code 44.
            openSelectStore(location, fromSource, 44);
        }

        // The HUD is dismissed after every branch.
        progressHud.dismiss();
    }

    @Override
    public void onLandmarkFailed(DeliveryLocation location, Boolean isOffline, ApiClient.ApiError error) {
        // A null error gives the generic retry toast and error code 1 gives the no-nearby-landmark
        // prompt. Any other error shows the notice string, a colon and the server message when
        // offline, and otherwise the generic toast. isOffline is unboxed, so it must be non-null
        // on that path.
        if (error == null) {
            showToastTextShort(getString(R.string.error_occur_please_try_again));
        } else if (error.code == 1) {
            showToastTextShort(getLocalizedString("prompt_no_nearby_landmark"));
        } else {
            if (isOffline) {
                showToastTextShort(getString(R.string.notice) + ":" + error.message);
            } else {
                showToastTextShort(getString(R.string.error_occur_please_try_again));
            }
        }
        progressHud.dismiss();
    }

    @Override
    public void onResolveFailed(DeliveryLocation location, Boolean isOffline, ApiClient.ApiError error) {
        // The HUD is dismissed and the locating flag reset before the address_not_valid toast.
        progressHud.dismiss();
        isLocating.set(false);
        showToastResShort(R.string.address_not_valid);
    }

    @Override
    public void onPayConfirmed(DeliveryLocation location) {
        // The location is added to history and persisted before returning, but unlike saveLocation
        // it is not made the current location.
        LocationHistory.getInstance().addHistory(location, true);
        LocationHistory.getInstance().saveHistory(appContext);
        returnSelectedAddress(location);
    }

    @Override
    public void onPayResult(DeliveryLocation location, Boolean isRequestSuccess, ApiClient.ApiError error) {
        // A failed request whose error has code 2 opens a confirm dialog with the server message.
        // A failed request carrying any other code shows nothing.
        if (!isRequestSuccess && error != null) {
            if (error.code == 2) {
                showConfirmText(error.message, getString(R.string.please_select_another_receiver),
                        getString(R.string.button_ok), null);
            }
        } else {
            showToastResShort(R.string.error_occur_please_try_again);
        }
    }

    /**
     * The current location is set and saved, then added to history and saved, and finally
     * PREF_LOCATION_VERSION is written as 1.
     */
    public final void saveLocation(DeliveryLocation location) {
        LocationHistory.getInstance().currentLocation = location;
        LocationHistory.getInstance().saveCurrentLocation(appContext);
        LocationHistory.getInstance().addHistory(location, true);
        LocationHistory.getInstance().saveHistory(appContext);
        // Prefs.init must run before Prefs.editor is used on the next line.
        Prefs.init(getApplicationContext());
        Prefs.editor.putInt("PREF_LOCATION_VERSION", 1);
        Prefs.editor.commit();
    }
}
