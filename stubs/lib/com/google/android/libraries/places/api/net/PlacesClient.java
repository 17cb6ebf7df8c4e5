/*
 * Unlike the Places SDK, which asks Google's service, each query here is a plain HTTP GET to the
 * app's own server. Its address is read from the PREFERENCE_BASE_URL_CACHE preference when the
 * call is made. Results are parsed from the server's JSON envelope on a new single-thread executor
 * for each call.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/*
 * Stand-in for Google Places SDK (com.google.android.libraries.places), which is not served: only
 * the members the app calls. Predictions come from the app's own server (the stand-in server's
 * "placePredictions" endpoint), found through the app's server-address preference.
 */
public final class PlacesClient {
    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    /** Runs the query on a worker thread against {server}placePredictions; an unreachable server fails the task. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("PREFERENCE_BASE_URL_CACHE", "");
        return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
            if (server.isEmpty()) throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, "no places server"));
            // The request's session token is never sent, so queries are not grouped into a session
            // as the SDK groups them.
            Uri.Builder uri = Uri.parse(server + "placePredictions").buildUpon()
                    .appendQueryParameter("input", request.query)
                    .appendQueryParameter("country", request.country);
            if (request.locationRestriction != null) {
                LatLngBounds b = request.locationRestriction.bounds;
                uri.appendQueryParameter("bounds", b.southwest.latitude + "," + b.southwest.longitude + "|"
                        + b.northeast.latitude + "," + b.northeast.longitude);
            }
            if (request.typeFilter != null) uri.appendQueryParameter("types", request.typeFilter.name().toLowerCase(Locale.ROOT));
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            try {
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                if (code >= 400) throw new ApiException(new Status(CommonStatusCodes.ERROR, body.toString("UTF-8")));
                // the server's envelope: {"result":{"isSuccess":true,"result":{"predictions":[...]}}}
                JSONObject answer = new JSONObject(body.toString("UTF-8")).getJSONObject("result");
                if (!answer.optBoolean("isSuccess")) throw new ApiException(new Status(CommonStatusCodes.ERROR, answer.optString("errorMessage")));
                JSONArray items = answer.getJSONObject("result").getJSONArray("predictions");
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    List<Place.Type> types = new ArrayList<>();
                    JSONArray names = item.optJSONArray("types");
                    for (int t = 0; names != null && t < names.length(); t++) {
                        try {
                            types.add(Place.Type.valueOf(names.getString(t).toUpperCase(Locale.ROOT)));
                        } catch (IllegalArgumentException e) {
                            types.add(Place.Type.OTHER);
                        }
                    }
                    predictions.add(new AutocompletePrediction(item.optString("placeId", null),
                            item.optString("primaryText"), item.optString("secondaryText"), types));
                }
                return new FindAutocompletePredictionsResponse(predictions);
            } finally {
                connection.disconnect();
            }
        });
    }
}
