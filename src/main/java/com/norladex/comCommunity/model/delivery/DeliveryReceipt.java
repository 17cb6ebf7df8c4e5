/*
 * Receipt details of a delivery order, read from JSON after the same object is passed to
 * BaseModel's constructor.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryReceipt extends BaseModel implements Serializable {
    public String type = "";
    public String title = "";
    public String vat = "";
    public String receiptNum = "";
    public String mealReceiptNum = "";
    public String serviceChargeReceiptNum = "";
    public boolean isDonate = false;

    public DeliveryReceipt(JSONObject data) {
        super(data);
        // The six string reads catch every Exception and do nothing, so a missing key just leaves
        // that field as the empty string it started with; unlike isDonate below, no stack trace is
        // printed.
        try {
            this.type = data.getString("type");
        }catch (Exception ignored){
        }

        try {
            this.title = data.getString("title");
        }catch (Exception ignored){
        }

        try {
            this.vat = data.getString("vat");
        }catch (Exception ignored){
        }

        try {
            this.receiptNum = data.getString("receiptNum");
        }catch (Exception ignored){
        }


        try {
            this.mealReceiptNum = data.getString("mealReceiptNum");
        }catch (Exception ignored){
        }

        try {
            this.serviceChargeReceiptNum = data.getString("serviceChargeReceiptNum");
        }catch (Exception ignored){
        }


        // Because has is checked first, only a present value getBoolean can't read reaches the
        // catch and logs, and the field then stays false.
        try{
            this.isDonate = data.has("isDonate") ? data.getBoolean("isDonate") : false;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
