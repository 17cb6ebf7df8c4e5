package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/*
 * Stand-in for Google Places SDK (com.google.android.libraries.places), which is not served: only
 * the members the app calls. Predictions come from the app's own server (the stand-in server's
 * "placePredictions" endpoint), found through the app's server-address preference.
 */
public final class Places {
    private static Context appContext;

    public static void initialize(Context context, String apiKey) {
        appContext = context.getApplicationContext();
    }

    public static PlacesClient createClient(Context context) {
        if (appContext == null) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(appContext);
    }
}
