/*
 * Static helpers request location data through ApiClient and deliver DeliveryLocation results to a
 * ResultCallback on the main thread. Two methods return lists from a JSON array and three return a
 * single location from a JSON object. Each logs its third argument and passes it to the parser.
 * They differ in how a parse failure is reported.
 */
package app.delivery.location;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import java.util.ArrayList;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

import app.util.AppContext;
import app.util.DebugLog;

public class DeliveryLocationApi {
    /**
     * Parses a JSON array into locations; a bad element stops the loop but keeps earlier entries,
     * and the listener gets the list, empty on failure, with the parser's success flag.
     */
    public static void fetchLocations(final ResultCallback listener, String placeType, String lang) {
        DebugLog.log(lang);

        ApiClient.parseArrayResponse(lang, (success, responseData, apiError) -> {
            ArrayList<DeliveryLocation> locations = new ArrayList<DeliveryLocation>();

            if (success) {
                try {
                    for (int i = 0; i < responseData.length(); i++) {
                        locations.add(new DeliveryLocation(responseData.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                AppContext.mainHandler.post(() -> listener.onResult(success, locations, apiError));
            }
        });
    }

    /**
     * Single-location fetch that turns success to false when the constructor throws, so the flag
     * also covers parsing; the location is a blank instance in that case.
     */
    public static void fetchLocation(final ResultCallback listener, String placeId, String language) {
        DebugLog.log(language);

        ApiClient.parseObjectResponse(language, (success, responseData, apiError) -> {
            DeliveryLocation location = new DeliveryLocation();
            // ok is copied into a separate local below because a lambda can only capture
            // effectively final locals, and ok is reassigned in the catch.
            boolean ok = success;

            if (success) {
                try {
                    location = new DeliveryLocation(responseData);
                } catch (Exception e) {
                    ok = false;
                }
            }

            if (listener != null) {
                DeliveryLocation loc = location;
                boolean result = ok;
                AppContext.mainHandler.post(() -> listener.onResult(result, loc, apiError));
            }
        });
    }

    /**
     * Behaves like fetchLocations: the list is returned with the parser's flag, empty on failure,
     * partial if an element fails.
     */
    public static void fetchLocationsChecked(final ResultCallback listener, String placeType, String lang) {
        DebugLog.log(lang);

        ApiClient.parseArrayResponse(lang, (success, responseData, apiError) -> {
            final ArrayList<DeliveryLocation> locations = new ArrayList<DeliveryLocation>();

            if (success) {
                try {
                    for (int i = 0; i < responseData.length(); i++) {
                        locations.add(new DeliveryLocation(responseData.getJSONObject(i)));
                    }
                    locations.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (listener != null) {
                AppContext.mainHandler.post(() -> listener.onResult(success, locations, apiError));
            }
        });
    }

    /**
     * Returns a blank location on failure; unlike fetchLocation, a constructor exception is
     * swallowed and success stays true.
     */
    public static void fetchLocationDetail(final ResultCallback listener, String placeId, String language) {
        DebugLog.log(language);

        ApiClient.parseObjectResponse(language, (success, responseData, apiError) -> {
            DeliveryLocation location = new DeliveryLocation();

            if (success) {
                try {
                    location = new DeliveryLocation(responseData);
                } catch (Exception e) {
                }
            }

            if (listener != null) {
                DeliveryLocation loc = location;
                AppContext.mainHandler.post(() -> listener.onResult(success, loc, apiError));
            }
        });
    }
    /**
     * Same handling as fetchLocationDetail: blank fallback, exceptions swallowed, success passed
     * through unchanged.
     */
    public static void fetchLocationInfo(final ResultCallback listener, String placeId, String language) {
        DebugLog.log(language);

        ApiClient.parseObjectResponse(language, (success, responseData, apiError) -> {
            DeliveryLocation location = new DeliveryLocation();

            if (success) {
                try {
                    location = new DeliveryLocation(responseData);
                } catch (Exception e) {
                }
            }

            if (listener != null) {
                DeliveryLocation loc = location;
                AppContext.mainHandler.post(() -> listener.onResult(success, loc, apiError));
            }
        });
    }
}
