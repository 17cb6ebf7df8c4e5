package com.google.android.libraries.places.api.model;

import java.util.UUID;

/*
 * Stand-in for Google Places SDK (com.google.android.libraries.places), which is not served: only
 * the members the app calls. Predictions come from the app's own server (the stand-in server's
 * "placePredictions" endpoint), found through the app's server-address preference.
 */
public final class AutocompleteSessionToken {
    public final String token = UUID.randomUUID().toString();

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
