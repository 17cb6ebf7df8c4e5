package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

/*
 * Stand-in for Google Places SDK (com.google.android.libraries.places), which is not served: only
 * the members the app calls. Predictions come from the app's own server (the stand-in server's
 * "placePredictions" endpoint), found through the app's server-address preference.
 */
public final class FindAutocompletePredictionsRequest {
    public String query = "", country = "";
    public RectangularBounds locationRestriction;
    public TypeFilter typeFilter;
    public AutocompleteSessionToken sessionToken;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final FindAutocompletePredictionsRequest request = new FindAutocompletePredictionsRequest();

        public Builder setQuery(String query) { request.query = query; return this; }

        public Builder setCountry(String country) { request.country = country; return this; }

        public Builder setLocationRestriction(RectangularBounds bounds) { request.locationRestriction = bounds; return this; }

        public Builder setTypeFilter(TypeFilter filter) { request.typeFilter = filter; return this; }

        public Builder setSessionToken(AutocompleteSessionToken token) { request.sessionToken = token; return this; }

        public FindAutocompletePredictionsRequest build() { return request; }
    }
}
