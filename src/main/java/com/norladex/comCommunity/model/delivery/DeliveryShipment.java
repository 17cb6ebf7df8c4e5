/*
 * One shipment option with a title, integer value, type and category, read from JSON after the
 * object is passed to BaseModel.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import org.json.JSONObject;

public class DeliveryShipment extends BaseModel {
    public String title = "";
    public int value = 0;
    public String type = "";
    public String category = "";

    public DeliveryShipment(JSONObject data) {
        super(data);
        // Each key is caught on its own, so a missing or unreadable one leaves only that field at
        // its empty string or 0.
        try {
            this.title = data.getString("title");
        }catch (Exception ignored){
        }

        try {
            this.value = data.getInt("value");
        }catch (Exception ignored){
        }

        try {
            this.type = data.getString("type");
        }catch (Exception ignored){
        }

        try {
            this.category = data.getString("category");
        }catch (Exception ignored){
        }

    }

    public DeliveryShipment() {}
}
