/*
 * Turns a location into a street address for whoever started the service. onHandleIntent reads a
 * ResultReceiver and a Location from the intent extras and asks the platform Geocoder for at most
 * one match. Geocoder exceptions become localized error messages. Every outcome goes through
 * sendResult, with code 0 and the first address line on success, or code 1 and a message on
 * failure. The receiver is kept in a field that sendResult reads, so it must be set before any
 * result is sent.
 */
package com.norladex.comCommunity.model.googleplace;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.norladex.comCommunity.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.helper.HttpHelper;
import app.util.DebugLog;

/**
 * Reverse-geocodes the location passed in the intent and sends the first address line,
 * or an error message, back through the supplied ResultReceiver.
 */

public class FetchAddressIntentService extends IntentService {
    /**
     * Set on each handled intent; sendResult calls send on it directly, so calling sendResult
     * while it is still null throws NullPointerException.
     */
    public ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        // IntentService uses this name for its worker thread, where onHandleIntent runs.
        super("FetchAddressIS");
    }

    public final void sendResult(int resultCode, String address) {
        // The text, either the address or an error message, goes into the bundle under this fixed
        // key.
        Bundle bundle = HttpHelper.createBundle("com.norladex.comCommunity.RESULT_DATA_KEY", address);
        resultReceiver.send(resultCode, bundle);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        resultReceiver = intent.getParcelableExtra("com.norladex.comCommunity.RECEIVER");
        // Without a receiver there is nowhere to report to, so the intent is dropped without any
        // result.
        if (resultReceiver == null) return;
        Location location = intent.getParcelableExtra("com.norladex.comCommunity.LOCATION_DATA_EXTRA");
        if (location == null) {
            // result code 1: failure, 0: success
            sendResult(1,
                    getString(R.string.no_location_data_provided));
            return;
        }

        DebugLog.log(HttpHelper.newStringBuilder("location: ")
                .append(location.getLatitude()).append(",")
                .append(location.getLongitude()).toString());
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        // Stays empty unless the geocoder throws, which lets the check below tell an exception
        // apart from a plain empty result.
        String errorMessage = "";
        try {
            // A limit of 1 asks for at most one address; the call blocks, which is fine on the
            // service's worker thread.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException  e) {
            errorMessage = getString(R.string.service_not_available);
        } catch (IllegalArgumentException e) {
            errorMessage = getString(R.string.invalid_lat_long_used);
        }

        // The list is null when an exception was caught and empty when nothing matched; the
        // generic "no address" text is used only when no exception message was set.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) errorMessage = getString(R.string.no_address_found);
            sendResult(1, errorMessage);
        } else {
            Address address = addresses.get(0);
            DebugLog.log("addresses: " + addresses.size());
            String addressString = "";
            // getMaxAddressLineIndex is -1 when the address has no lines, and then an empty string
            // is still sent with success code 0.
            if (address.getMaxAddressLineIndex() >= 0) {
                addressString = address.getAddressLine(0);
            }
            String fullAddressDetail = getString(R.string.address_found);
            sendResult(0, addressString);
        }
    }
}
