package com.google.android.libraries.places.api.model;

/*
 * Stand-in for Google Places SDK (com.google.android.libraries.places), which is not served: only
 * the members the app calls. Predictions come from the app's own server (the stand-in server's
 * "placePredictions" endpoint), found through the app's server-address preference.
 */
public enum TypeFilter {
    ADDRESS, ESTABLISHMENT, GEOCODE, REGIONS, CITIES
}
