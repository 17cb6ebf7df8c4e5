package com.google.android.libraries.places.api.model;

/*
 * Stand-in for Google Places SDK (com.google.android.libraries.places), which is not served: only
 * the members the app calls. Predictions come from the app's own server (the stand-in server's
 * "placePredictions" endpoint), found through the app's server-address preference.
 */
public final class Place {
    /** The place types the server names in lower case ("street_address", "establishment", ...). */
    public enum Type {
        STREET_ADDRESS, ESTABLISHMENT, ROUTE, PREMISE, POINT_OF_INTEREST, GEOCODE, OTHER
    }
}
