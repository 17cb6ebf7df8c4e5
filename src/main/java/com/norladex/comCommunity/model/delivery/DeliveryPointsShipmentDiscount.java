/*
 * Carries four integer point and amount values plus a hasEnoughPoints flag, parsed from JSON, with
 * missing keys falling back to 0 or false.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryPointsShipmentDiscount extends BaseModel implements Serializable {
    public int userPoints = 0;
    public int availableAmount = 0;
    public int value = 0;
    public int requiredDiscountPoints = 0;
    public boolean hasEnoughPoints = false;
    /**
     * An absent key takes its default through the has check, while a present but mistyped one,
     * such as "value": "n/a", throws JSONException, prints its trace and leaves that field at its
     * default without stopping later keys; hasEnoughPoints is taken as given, not worked out from
     * the point fields.
     */
    public DeliveryPointsShipmentDiscount(JSONObject data) {
        try {
            this.userPoints = data.has("userPoints") ? data.getInt("userPoints") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.availableAmount = data.has("availableAmount") ? data.getInt("availableAmount") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.value = data.has("value") ? data.getInt("value") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.requiredDiscountPoints = data.has("requiredDiscountPoints") ? data.getInt("requiredDiscountPoints") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.hasEnoughPoints = data.has("hasEnoughPoints") ? data.getBoolean("hasEnoughPoints") : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public DeliveryPointsShipmentDiscount() {
    }
}
