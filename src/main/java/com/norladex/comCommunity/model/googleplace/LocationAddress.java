/*
 * Builds a delivery location either from an Android Address or from a geocoding JSON result,
 * filling the city, area, route and street number fields and the coordinates inherited from
 * DeliveryLocation. The JSON path maps each address component through applyAddressComponent.
 * getAddressDetail joins route and street number, adds the "號" suffix, and falls back to the full
 * address when both parts are empty.
 */
package com.norladex.comCommunity.model.googleplace;

import android.location.Address;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;

import java.io.Serializable;

import app.helper.HttpHelper;
import app.util.DebugLog;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationAddress extends DeliveryLocation implements Serializable{
    public String fullAddress = "", route = "", streetNumber = "";

    public LocationAddress(Address address) {
        lat = address.getLatitude();
        lng = address.getLongitude();
        // The admin area becomes the city and the locality becomes the area; nulls become "" so
        // that the concatenation below never contains the text "null".
        city = (address.getAdminArea() != null)? address.getAdminArea() : "";
        area = (address.getLocality() != null)? address.getLocality() : "";
        route = (address.getThoroughfare() != null)? address.getThoroughfare() : "";
        streetNumber = (address.getSubThoroughfare() != null)? address.getSubThoroughfare() : "";

        // Parts are joined with no separators, so city "A", area "B", route "C" and number "12"
        // give "ABC12".
        fullAddress = city + area + route + streetNumber;
    }

    @Override
    public String getAddressDetail() {
        // The suffix is added only when a street number exists and does not already end in 號.
        // Route "R" with number "5" gives "R5號", and number "5號" also gives "R5號". If both parts
        // are empty, the result is "" and the full address is used instead.
        String detail = route + streetNumber + (streetNumber.length() > 0 && !(String.valueOf(streetNumber.charAt(streetNumber.length()-1)).equals("號"))? "號" : "");
        return detail.isEmpty()? fullAddress : detail;
    }

    /**
     * Returning true tells the caller to stop scanning this component's types. Place-name types
     * are stored but return false, so later types on the same component are still checked. Level 1
     * and level 2 both set the city, so whichever matching component comes last wins.
     */
    public final boolean applyAddressComponent(String type, String longInfo) {
        switch (type) {
            case "street_number":
                streetNumber = longInfo;
                DebugLog.log("address: save street: " + longInfo);
                return true;
            case "route":
                route = longInfo;
                DebugLog.log("address: save route: " + longInfo);
                return true;
            case "administrative_area_level_3":
                area = longInfo;
                DebugLog.log("address: save area: " + longInfo);
                return true;
            case "administrative_area_level_2":
            case "administrative_area_level_1":
                city = longInfo;
                DebugLog.log("address: save city: " + longInfo);
                return true;
            case "point_of_interest":
            case "establishment":
                placeName = longInfo;
                return false;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return lat + " | " + lng + " | " + city + " | " + area + " | " + route + " | " + streetNumber;
    }
    // geometry, formatted_address, place_id
    public LocationAddress(JSONObject addressJson) {
        // Each field is read in its own try, so a missing key leaves only that field at its
        // default and the rest are still parsed.
        try {
            fullAddress = addressJson.getString("formatted_address");
        } catch (Exception e) { }

        try {
            // An exception part way through, such as a component with no "types", abandons the
            // remaining components but keeps those already applied.
            JSONArray addressComponents = addressJson.getJSONArray("address_components");
            for (int i = 0; i < addressComponents.length(); i++) {
                JSONObject jObj = addressComponents.getJSONObject(i);
                JSONArray typeJsonArr = jObj.getJSONArray("types");
                String addressInfo = jObj.getString("long_name");
                for (int j = 0; j < typeJsonArr.length(); j++) {
                    String type = typeJsonArr.getString(j);
                    DebugLog.log("address: i:" + i + " j:" + j + " type: " + type);
                    // The first type that fills a field ends the scan, so a component typed
                    // ["administrative_area_level_1", "political"] sets the city once.
                    if (applyAddressComponent(type, addressInfo)) break;
                }
            }
        } catch (Exception e) {
            DebugLog.log(HttpHelper.newStringBuilder("address: ").append(e.toString()).toString());
            e.printStackTrace();
        }

        try {
            JSONObject locationJson = addressJson.getJSONObject("geometry").getJSONObject("location");
            // If geometry is missing, lat and lng keep the values they had before this point.
            lat = locationJson.getDouble("lat");
            lng = locationJson.getDouble("lng");
        } catch (Exception e) { }

        try {
            placeId = addressJson.getString("place_id");
        } catch (Exception e) { }
    }
}
