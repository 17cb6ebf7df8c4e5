package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLngBounds;

/*
 * Stand-in for Google Places SDK (com.google.android.libraries.places), which is not served: only
 * the members the app calls. Predictions come from the app's own server (the stand-in server's
 * "placePredictions" endpoint), found through the app's server-address preference.
 */
public final class RectangularBounds {
    public final LatLngBounds bounds;

    private RectangularBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public static RectangularBounds newInstance(LatLngBounds bounds) {
        return new RectangularBounds(bounds);
    }
}
