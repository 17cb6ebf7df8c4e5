/*
 * Builds a delivery record from a server JSON object: recipient name, phone, address parts, the
 * linked user's id and portrait, and coordinates. Each key is read in its own try, so a missing or
 * mistyped key keeps that field's empty-string or zero default and parsing goes on. The
 * no-argument constructor gives an all-empty record.
 */
package com.norladex.comCommunity.model.product;

import com.norladex.comCommunity.model.file.FileObject;

import java.io.Serializable;

import app.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

//配送資訊
public class ShippingInfo implements Serializable {
    public String fullname = "";
    public String phone = "";
    public String address = "";
    public String addressArea = "";
    public String addressCity = "";
    public String addressDetail = "";
    public String addressFloor = "";

    public FileObject portraitImage = new FileObject();
    public String userId = "";
    public double lat = 0.0;
    public double lng = 0.0;

    public ShippingInfo() {
    }

    public ShippingInfo(JSONObject data) {
        // The whole incoming object is logged before any field is read.
        DebugLog.log("ShippingInfo==" + data.toString());

        try {
            fullname = data.getString("fullname");
        } catch (Exception e) {
        }

        try {
            phone = data.getString("phone");
            // A JSON null read with getString comes back as the text "null", so it is turned into
            // an empty phone.
            if (phone.equals("null")) {
                phone = "";
            }
        } catch (Exception e) {
        }
        try {
            address = data.getString("address");
        } catch (Exception e) {
        }
        try {
            addressDetail = data.getString("addressDetail");
        } catch (Exception e) {
        }
        try {
            addressFloor = data.getString("addressFloor");
        } catch (Exception e) {
        }

        try {
            addressArea = data.getString("addressArea");
        } catch (Exception e) {
        }

        try {
            addressCity = data.getString("addressCity");
        } catch (Exception e) {
        }

        //user
        try {
            userId = data.getString("userId");
        } catch (Exception e) {
        }

        try {
            portraitImage = new FileObject(data.getJSONObject("portraitImage"));
        } catch (Exception e) {
            // Falls back to an empty FileObject, so a missing or malformed portrait still leaves a
            // usable object rather than the previous value.
            portraitImage = new FileObject();
        }

        //lat lng table
        try {
            // The "loc" array is read as [lng, lat]: index 0 is longitude, index 1 latitude. With
            // [121.5, 25.0], lng becomes 121.5 and lat 25.0; with a one-element array lng is set,
            // then getDouble(1) throws and lat stays 0.
            JSONArray locArr = data.getJSONArray("loc");
            lng = locArr.getDouble(0);
            lat = locArr.getDouble(1);
        } catch (Exception e) {
        }
    }
}
