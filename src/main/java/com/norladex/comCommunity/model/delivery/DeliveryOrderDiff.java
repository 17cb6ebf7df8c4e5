/*
 * Holds one adjustment entry from an order's diff array: who it is blamed on, its type,
 * description, price change and creator details.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOrderDiff extends BaseModel implements Serializable {

    public String blameOn = "", type = "", description = "";
    public int variedPrice = 0;
    public String createdBy = "", createdAt = "";

    /**
     * Leaves all text fields empty and variedPrice at 0.
     */
    public DeliveryOrderDiff() {
    }

    /**
     * Each key is checked with has, so a missing key gives an empty string or 0. The catch only
     * runs when a present value cannot be read as the requested type, and the field then keeps its
     * initializer value.
     */
    public DeliveryOrderDiff(JSONObject json) {
        try {
            blameOn = json.has("blameOn") ? json.getString("blameOn") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            type = json.has("type") ? json.getString("type") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = json.has("description") ? json.getString("description") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            variedPrice = json.has("variedPrice") ? json.getInt("variedPrice") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createdBy = json.has("createdBy") ? json.getString("createdBy") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createdAt = json.has("createdAt") ? json.getString("createdAt") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
