/*
 * Models a delivery address with coordinates and builds display strings from it. One constructor
 * sets every field to empty or zero. Another copies coordinates, city, area and detail from a
 * LocationAddress. A third reads has()-guarded JSON keys and replaces 台 with 臺 in city and area.
 * getFullAddress, hasCityArea and hasHouseNumber all build on the same city, area and detail
 * strings, and DeliveryGroupBuy's isAddressValid relies on them.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.googleplace.LocationAddress;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryLocation implements Serializable {
    public DeliveryLocation() {
        super();
        this.commonAddressLocalId = "";
        this.objectId = "";
        this.placeId = "";
        this.regionId = "";
        this.regionName = "";
        this.lat = 0;
        this.lng = 0;
        this.city = "";
        this.area = "";
        this.placeName = "";
        this.addressFloorAndRoom = "";
        this.commonAddressDescription = "";
        this.landmarkId = "";
        this.landmarkName = "";
        this.landmarkLat = 0;
        this.landmarkLng = 0;
        this.addressDetail ="";
    }

    /**
     * Fields not copied here keep their field-initializer values, so placeName, landmarkId and the
     * rest are "" or 0. City and area are taken as given, without the 台 to 臺 replacement the JSON
     * constructor applies.
     */
    public DeliveryLocation(LocationAddress place) {
        this.lat = place.lat;
        this.lng = place.lng;
        this.city = place.city;
        this.area = place.area;
        this.addressDetail = place.getAddressDetail();
    }

    public DeliveryLocation(JSONObject json_data) {
        this.commonAddressLocalId = "";
        this.objectId = "";
        this.placeId = "";
        this.regionId = "";
        this.regionName = "";
        this.lat = 0;
        this.lng = 0;
        this.city = "";
        this.area = "";
        this.placeName = "";
        this.addressFloorAndRoom = "";
        this.commonAddressDescription = "";
        this.landmarkId = "";
        this.landmarkName = "";
        this.landmarkLat = 0;
        this.landmarkLng = 0;
        this.addressDetail ="";
        try {
            if(json_data.has("objectId")){
                this.objectId  = json_data.getString("objectId");
            }
        } catch (Exception e) {
        }
        try {
            if(json_data.has("addressCity")){
                // The JSON key addressCity fills city and addressArea fills area. Both replace
                // every 台 with 臺, so 台X becomes 臺X.
                this.city = json_data.getString("addressCity").replace("台", "臺");
            }
        } catch (Exception e) {
        }
        try {
            if(json_data.has("addressArea")){
                this.area  = json_data.getString("addressArea").replace("台", "臺");
            }
        } catch (Exception e) {
        }
        try {
            if(json_data.has("addressDetail")){
                this.addressDetail  = json_data.getString("addressDetail");
            };
        } catch (Exception e) {
        }
        try {
            if(json_data.has("building")){
                // The JSON key "building" fills addressFloorAndRoom, which getFullAddress appends
                // only when asked.
                this.addressFloorAndRoom  = json_data.getString("building");
            }
        } catch (Exception e) {
        }
        try {
            if(json_data.has("addressName")){
                // The JSON key "addressName" fills commonAddressDescription.
                this.commonAddressDescription  = json_data.getString("addressName");
            }
        } catch (Exception e) {
        }
        try {
            if(json_data.has("lat")){
                this.lat = json_data.getDouble("lat");
            }
        } catch (Exception e) {
        }
        try {
            if(json_data.has("lng")){
                this.lng = json_data.getDouble("lng");
            }
        } catch (Exception e) {
        }
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    /**
     * Joins city, area and detail, then adds floor and room when asked. For example, city "A",
     * area "B", detail "C" and floor "D" give "ABCD" with true and "ABC" with false.
     */
    public String getFullAddress(Boolean showRoomNumberInfo) {

        String output = getCityArea() + this.getAddressDetail();
        if (showRoomNumberInfo) {
            return output + this.addressFloorAndRoom;
        } else {
            return output;
        }
    }

    /**
     * True only when city plus area is non-empty and the detail contains 號. A detail with 號 but an
     * empty city and area still returns false.
     */
    public boolean hasHouseNumber(){
        if(!hasCityArea())
            return false;
        if(getAddressDetail().contains("號"))
            return true;
        return false;
    }

    public Boolean hasCityArea() {
        if (getCityArea() == null || getCityArea().equals("")) {
            return false;
        } else {
            return true;
        }

    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getCityArea() {
        return city + area;
    }

    /**
     * No constructor here sets placeName, so the name in brackets appears only after a caller
     * assigns it. For example, detail "C" and placeName "P" give "C ( P )".
     */
    public String getDisplayAddress() {
        if (this.placeName.length() > 0) {
            return getAddressDetail() + " ( " + this.placeName + " )";
        } else {
            return getAddressDetail();
        }
    }

    public String getLandmarkId() {
        return this.landmarkId;
    }


    /**
     * Applies the JSON constructor's 台 to 臺 replacement on read, which matters for a city and area
     * copied unchanged from a LocationAddress.
     */
    public String getNormalizedArea() {
        return area.replace("台", "臺");
    }

    public String getNormalizedCity() {

        return city.replace("台", "臺");
    }

    public String commonAddressLocalId = "";
    public String objectId = "";
    public String placeId = "";
    public String regionId = "";
    public String regionName = "";
    public double lat, lng;
    public String city = "", area = "";
    public String placeName = "";
    public String addressFloorAndRoom = "";
    public String commonAddressDescription = "";
    public String landmarkId = "";
    public String landmarkName = "";
    public float landmarkLat, landmarkLng;
    public String addressDetail = "";

}
