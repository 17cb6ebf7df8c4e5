/*
 * Handles the outcome of a Places autocomplete query. onPredictionsFound wraps each
 * AutocompletePrediction in a LocationPrediction and posts the list with success true.
 * onPredictionError posts failure with an ApiError built from an ApiException's status code and
 * message. Both deliver on the main thread through AppContext.mainHandler. taiwanBounds is a
 * shared rectangle given by its southwest and northeast corners.
 */
package app.place;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.norladex.comCommunity.model.googleplace.LocationPrediction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.community.api.ApiClient.ApiError;
import app.callback2.ResultCallback;
import app.util.AppContext;
import app.util.DebugLog;

public class PlacePredictionHelper {
    /**
     * LatLngBounds takes the southwest corner first, then the northeast corner, so the latitudes
     * and longitudes must both increase from the first point to the second.
     */
    public static LatLngBounds taiwanBounds = new LatLngBounds(
            new LatLng(21.857944, 119.869139), new LatLng(25.352966, 122.050115));

    public static void onPredictionsFound(String query, ResultCallback callback,
                                          FindAutocompletePredictionsResponse response) {
        List<AutocompletePrediction> predictions = response.getAutocompletePredictions();
        final List<LocationPrediction> predictList = new ArrayList<LocationPrediction>();
        DebugLog.log("getPredictList==" + query);
        DebugLog.log("Query completed. Received " + predictions.size() + " predictions.");
        for (Iterator<AutocompletePrediction> iterator = predictions.iterator(); iterator.hasNext(); ) {
            AutocompletePrediction prediction = iterator.next();
            // Passing null as the style returns the prediction text without any character styling.
            DebugLog.log("GOOGLE PREDICTION: " + prediction.getPrimaryText(null) + ","
                    + prediction.getSecondaryText(null) + "," + prediction.getFullText(null));
            predictList.add(new LocationPrediction(prediction));
        }
        if (callback != null) {
            AppContext.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Always reports success, even for zero predictions, together with a default
                    // ApiError.
                    callback.onResult(true, predictList, new ApiError());
                }
            });
        }
    }

    public static void onPredictionError(ResultCallback callback, Exception exception) {
        // An exception that is not an ApiException is neither logged nor reported, so the callback
        // is not called for it.
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            DebugLog.log("Error getting autocomplete prediction API call: " + exception.toString());
            // The localized message fills both message fields of the ApiError.
            final ApiError error = new ApiError(apiException.getStatusCode(),
                    apiException.getLocalizedMessage(), apiException.getLocalizedMessage());
            if (callback != null) {
                AppContext.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false, null, error);
                    }
                });
            }
        }
    }
}
