/*
 * Maps a Places autocomplete prediction onto the DeliveryLocation fields, with the secondary text
 * as city and the primary text as address detail, and keeps the prediction's place types.
 */
package com.norladex.comCommunity.model.googleplace;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationPrediction extends DeliveryLocation implements Serializable {
    public List<Place.Type> placeType = new ArrayList<>();

    public LocationPrediction(AutocompletePrediction prediction) {
        // A null place id is stored as "" so later code can treat this field as non-null.
        placeId = (prediction.getPlaceId() == null)? "" : prediction.getPlaceId();
        city = prediction.getSecondaryText(null).toString();
        addressDetail = prediction.getPrimaryText(null).toString();
        placeType = prediction.getPlaceTypes();
    }
}
