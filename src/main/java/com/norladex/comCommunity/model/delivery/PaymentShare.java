/*
 * Holds three integer payment shares parsed from JSON; each read has its own try block, so a
 * missing or non-integer key leaves only that field at zero.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

import org.json.JSONObject;

public class PaymentShare implements Serializable, Cloneable {
    public int toBuyStore = 0;
    public int serviceProvider = 0;
    public int norladex = 0;

    public PaymentShare(){

    }

    public PaymentShare(JSONObject obj){
        try {
            this.toBuyStore = obj.getInt("toBuyStore");
        } catch (Exception e) {
        }

        try {
            this.serviceProvider = obj.getInt("serviceProvider");
        } catch (Exception e) {
        }

        try {
            this.norladex = obj.getInt("norladex");
        } catch (Exception e) {
        }
    }

    /**
     * A shallow super.clone is enough here because every field is a primitive int.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (PaymentShare) super.clone();
    }
}
