/*
 * Replaces the platform Geocoder under Robolectric with a lookup on the app's configured server.
 * The server base comes from the default shared preference PREFERENCE_BASE_URL_CACHE. The name is
 * sent as the "address" query parameter of the "geocode" path. The JSON reply's result.result
 * array becomes a list of Address objects, and isPresent always reports a geocoder.
 */
package com.norladex.comCommunity.launch;

import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder (the platform's Geocoder has no backend here): addresses are looked up on
 * the app's own server ("geocode" on the stand-in server), found through the app's server-address
 * preference. Named in robolectric.properties.
 */
@Implements(Geocoder.class)
public class GeocoderHost {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
        // An unset preference reads as "", which the next line refuses with an IOException rather
        // than building a relative URL.
        String server = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("PREFERENCE_BASE_URL_CACHE", "");
        if (server.isEmpty()) throw new IOException("no geocoding server");
        // The preference is used as a plain prefix, so it has to end in "/" for this to read base
        // + "geocode?address=..."; appendQueryParameter encodes the typed name.
        try (InputStream in = new URL(Uri.parse(server + "geocode").buildUpon().appendQueryParameter("address", name).build().toString()).openStream()) {
            JSONArray found = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("result").getJSONArray("result");
            List<Address> out = new ArrayList<>();
            // Stops at whichever limit comes first: with 5 results and maxResults 2, two addresses
            // come back.
            for (int i = 0; i < found.length() && i < maxResults; i++) {
                JSONObject item = found.getJSONObject(i);
                // Every address gets the Taiwan locale. All six keys must be present, or
                // getString/getDouble throws a JSONException, which is turned into an IOException
                // below.
                Address address = new Address(Locale.TAIWAN);
                address.setAdminArea(item.getString("city"));
                address.setLocality(item.getString("area"));
                address.setThoroughfare(item.getString("route"));
                address.setSubThoroughfare(item.getString("number"));
                address.setLatitude(item.getDouble("lat"));
                address.setLongitude(item.getDouble("lng"));
                out.add(address);
            }
            return out;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
