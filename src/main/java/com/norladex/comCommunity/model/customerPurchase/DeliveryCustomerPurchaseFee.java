/*
 * Models one delivery fee option read from JSON: its title, fee, shipping time in minutes and
 * distance. The JSON constructor reads each key in its own try block, so a missing or mistyped key
 * keeps the default from the field initializers, which run after super(json_data) and before these
 * reads. ShippingTimeForDate is never read from JSON, and getEstimatedDeliveryTime turns
 * shippingTime into a clock time.
 */
package com.norladex.comCommunity.model.customerPurchase;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import app.update.DateUtils;

public class DeliveryCustomerPurchaseFee extends BaseModel implements Serializable {
    public DeliveryCustomerPurchaseFee() {
        super();
        title = "";
        shipValue = 0;
        shippingTime = 0;
        distanceKM = 0;
        ShippingTimeForDate = "";
    }

    public DeliveryCustomerPurchaseFee(JSONObject json_data) {
        super(json_data);
        try {
            title = json_data.getString("title");
        } catch (Exception e) {
        }
        try {
            // The fee comes from the JSON key "value", not from a key named shipValue.
            shipValue = json_data.getInt("value");
        } catch (Exception e) {
        }
        try {
            shippingTime = json_data.getInt("shippingTime");
        } catch (Exception e) {
        }
        try {
            distanceKM = json_data.getDouble("distanceKM");
        } catch (Exception e) {
        }

    }

    public String title = "";
    public int shipValue = 0;
    public int shippingTime = 0;
    public double distanceKM = 0;
    public String ShippingTimeForDate = "";

    // Now plus the shipping time (in minutes), formatted for display
    public String getEstimatedDeliveryTime(){
        // Example: a shippingTime of 45 adds 45 × 60000 = 2,700,000 ms to the current time.
        long time = new Date().getTime() + shippingTime*60000;
      return DateUtils.formatDateTime(new Date(time));
    }

}
