/*
 * Holds a buyer's contact details and shipped order count taken from JSON, checking each key with
 * has before reading it.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderBuyer implements Serializable{

    public String fullname = "";
    public String phone = "";
    public String email = "";
    /**
     * -1 marks a count that was absent or unreadable, distinct from a real 0.
     */
    public int shippedOrderCount = -1;

    public OrderBuyer() {
    }


    public OrderBuyer(JSONObject json) {
        try {
            // Because has is checked first, an absent key skips the read and keeps the default;
            // the catch resets the field if reading a present value fails.
            if (json.has("fullname"))
            fullname = json.getString("fullname");
        } catch (Exception e) {
            fullname = "";
        }
        try {
            if (json.has("phone"))
            phone = json.getString("phone");
        } catch (Exception e) {
            phone = "";
        }
        try {
            if (json.has("email"))
            email = json.getString("email");
        } catch (Exception e) {
            email = "";
        }
        try {
            // A value that getInt cannot read as an integer lands in the catch, which restores -1.
            if (json.has("shippedOrderCount"))
                shippedOrderCount = json.getInt("shippedOrderCount");
        } catch (Exception e) {
            shippedOrderCount = -1;
        }
    }

}
