/*
 * Builds a DeliveryLocation snapshot, either by copying another location field by field or by
 * reading a JSON object key by key, so a location can be cached and restored. The JSON path reads
 * each key in its own try block. A missing or malformed key therefore only leaves that field at a
 * fallback and does not stop the remaining keys from being read.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

import app.util.DebugLog;

import org.json.JSONObject;

public class DeliveryLocationCache extends DeliveryLocation implements Serializable {

    public DeliveryLocationCache() {
    }

    /**
     * Copies the location fields and turns a null placeId into an empty string.
     * commonAddressLocalId is not among the copied fields, so it keeps the inherited default.
     */
    public DeliveryLocationCache(DeliveryLocation l) {
        this.placeId = l.placeId == null ? "" : l.placeId;
        this.lat = l.lat;
        this.lng = l.lng;
        // addressDetail is read through the getter while the other fields are read directly, so
        // whatever the getter returns is what gets cached.
        this.addressDetail = l.getAddressDetail();
        this.city = l.city;
        this.area = l.area;
        this.addressFloorAndRoom = l.addressFloorAndRoom;
        this.landmarkId = l.landmarkId;
        this.landmarkName = l.landmarkName;
        this.landmarkLat = l.landmarkLat;
        this.landmarkLng = l.landmarkLng;
        this.placeName = l.placeName;
        this.regionId = l.regionId;
        this.regionName = l.regionName;
        this.commonAddressDescription = l.commonAddressDescription;
    }

    /**
     * Missing keys fall back in different ways: coordinates become 0, most text fields become an
     * empty string, and placeId becomes null. commonAddressLocalId, addressDetail, landmarkId,
     * landmarkName and addressFloorAndRoom keep whatever the superclass gave them.
     */
    public DeliveryLocationCache(JSONObject json) {
        DebugLog.log("DeliveryLocationCache=" + json.toString());

        try {
            this.commonAddressLocalId = json.getString("commonAddressLocalId");
        } catch (Exception ignore) {
        }

        try {
            this.lat = json.getDouble("lat");
        } catch (Exception ignore) {
            this.lat = 0;
        }

        try {
            this.lng = json.getDouble("lng");
        } catch (Exception ignore) {
            this.lng = 0;
        }

        try {
            // The value passes through a float cast, so landmark coordinates lose precision that
            // lat and lng, read as plain doubles, keep.
            this.landmarkLat = (float) json.getDouble("landmarkLat");
        } catch (Exception ignore) {
            this.landmarkLat = 0;
        }

        try {
            this.landmarkLng = (float) json.getDouble("landmarkLng");
        } catch (Exception ignore) {
            this.landmarkLng = 0;
        }

        try {
            addressDetail = json.getString("addressDetail");
        } catch (Exception ignore) {
        }

        try {
            this.landmarkId = json.getString("landmarkId");
        } catch (Exception ignore) {
        }

        try {
            this.landmarkName = json.getString("landmarkName");
        } catch (Exception ignore) {
        }

        try {
            this.addressFloorAndRoom = json.getString("addressFloorAndRoom");
        } catch (Exception ignore) {
        }

        try {
            this.commonAddressDescription = json.getString("commonAddressDescription");
        } catch (Exception ignore) {
            this.commonAddressDescription = "";
        }

        try {
            this.regionId = json.getString("regionId");
        } catch (Exception ignore) {
            this.regionId = "";
        }

        try {
            this.regionName = json.getString("regionName");
        } catch (Exception ignore) {
            this.regionName = "";
        }

        // Unlike the copy constructor, a missing placeId here stays null rather than becoming
        // empty.
        try {
            this.placeId = json.getString("placeId");
        } catch (Exception ignore) {
            this.placeId = null;
        }

        try {
            this.placeName = json.getString("placeName");
        } catch (Exception ignore) {
            this.placeName = "";
        }

        try {
            this.city = json.getString("city");
        } catch (Exception ignore) {
            this.city = "";
        }

        try {
            this.area = json.getString("area");
        } catch (Exception ignore) {
            this.area = "";
        }

    }

}
