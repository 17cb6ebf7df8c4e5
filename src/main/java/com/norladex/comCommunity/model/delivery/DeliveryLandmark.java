/*
 * Models a landmark read from JSON: title, description, name, address parts and coordinates. Each
 * field stays "" or 0 when its key is missing or unreadable, and the source object is kept in
 * jsonData.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryLandmark extends BaseModel implements Serializable {

    public DeliveryLandmark(JSONObject json_data) {
        super(json_data);
        this.title = "";
        this.description = "";
        this.name = "";
        this.lat = 0;
        this.lng = 0;
        this.addressCity = "";
        this.addressArea = "";
        this.addressDetail = "";
        this.jsonData = new JSONObject();

        // jsonData is transient, so Java serialization does not write it, and it is null after
        // deserialization.
        this.jsonData = json_data;
        try {
            this.title = json_data.getString("title");
        } catch (Exception e) {
        }
        try {
            this.description = json_data.getString("description");
        } catch (Exception e) {
        }
        try {
            this.name = json_data.getString("name");
        } catch (Exception e) {
        }
        try {
            this.addressCity = json_data.getString("addressCity");
        } catch (Exception e) {
        }
        try {
            this.addressArea = json_data.getString("addressArea");
        } catch (Exception e) {
        }
        try {
            this.addressDetail = json_data.getString("addressDetail");
        } catch (Exception e) {
        }
        try {
            // loc holds longitude first, then latitude, and both are narrowed to float. For
            // example, [10.5, 20.25] gives lng 10.5 and lat 20.25. A one-element array sets lng
            // and leaves lat at 0.
            JSONArray loc = json_data.getJSONArray("loc");
            this.lng = (float) loc.getDouble(0);
            this.lat = (float) loc.getDouble(1);
        } catch (Exception e) {
        }

    }

    public String title = "", description = "", name = "";
    public float lat, lng;
    public String addressCity = "", addressArea = "", addressDetail = "";
    public transient JSONObject jsonData = new JSONObject();

    /**
     * Relies on the field initializers: empty strings, zero coordinates and an empty jsonData.
     */
    public DeliveryLandmark() {
        super();
    }
}
