/*
 * Models one participant's order inside a group buy: buyer, payment, ordered products, acceptance,
 * store discounts and remarks. Both constructors set the same defaults. The JSON constructor then
 * reads each section in its own try block, so a bad section keeps its defaults without affecting
 * the rest.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.product.ShippingInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryGroupBuyOrder extends BaseModel implements Serializable {
    public DeliveryGroupBuyOrder(JSONObject json_data) {
        super(json_data);
        this.buyer = new ShippingInfo();
        this.toBuyOrderId = "";
        this.payMethod = "";
        this.cardInfo = "";
        amountPayable = 0;
        details = new ArrayList<>();
        // Defaults to true, so an order whose JSON lacks a readable "accepted" passes the
        // onlyAccpted filters in DeliveryGroupBuy.
        accepted = true;
        rejectedComment = "";
        storeDiscountNum = 0;
        storeDiscounts = new ArrayList<>();
        isPaid = false;
        isHiddenFromOtherParticipants = false ;
        remarks = "";
        try {
            this.buyer = new ShippingInfo(json_data.getJSONObject("buyer"));
        } catch (Exception e) {
        }
        try {
            rejectedComment = json_data.getString("rejectedComment");
        } catch (Exception e) {
        }
        try {
            this.toBuyOrderId = json_data.getString("toBuyOrder");
        } catch (Exception e) {
        }
        try {
            // Method, card display text and amountPayable share one try, so a missing method
            // leaves the card text "" and amountPayable 0 even if those keys are present.
            JSONObject pay = json_data.getJSONObject("pay");
            this.payMethod = pay.getString("method");
            if (pay.has("creditCardLDsply")) {
                this.cardInfo = pay.getString("creditCardLDsply");
            }
            this.amountPayable = pay.getInt("amountPayable");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Products come from "orderDetails". An element that fails to parse ends the loop but
            // keeps the products already added.
            JSONArray details = json_data.getJSONArray("orderDetails");
            for (int i = 0; i < details.length(); i++) {
                DeliveryOrderProduct orderData = new DeliveryOrderProduct(details.getJSONObject(i));
                this.details.add(orderData);
            }
        } catch (Exception e) {
        }
        try {
            this.accepted = json_data.getBoolean("accepted");
        } catch (Exception e) {
        }
        try {
            this.isPaid = json_data.getBoolean("isPaid");

        } catch (Exception e) {
        }
        try {
            this.isHiddenFromOtherParticipants = json_data.getBoolean("isHiddenFromOtherParticipants");

        } catch (Exception e) {
        }
        try{
            // A missing storeDiscounts array is caught by the inner try, so storeDiscountNum keeps
            // the value already read. A non-integer storeDiscountNum, however, skips the list
            // entirely. A failing element ends the loop after the discounts already added.
            if (json_data.has("storeDiscountNum")) {
                this.storeDiscountNum = json_data.getInt("storeDiscountNum");
            }
            try {
                JSONArray storeDiscounts = json_data.getJSONArray("storeDiscounts");
                for (int i = 0; i < storeDiscounts.length(); i++) {
                    DeliveryDiscount des = DeliveryDiscount.fromJson(storeDiscounts.getJSONObject(i));
                    this.storeDiscounts.add(des);
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            remarks = json_data.getString("remarks");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ShippingInfo buyer;
    public String rejectedComment;
    public String toBuyOrderId;
    public String payMethod;
    public String cardInfo;
    public int amountPayable;
    public ArrayList<DeliveryOrderProduct> details;
    public Boolean accepted;
    /**
     * Neither constructor sets this, so it stays 0 unless a caller assigns it.
     */
    public int purchaserNumber ;
    public int storeDiscountNum;
    public ArrayList<DeliveryDiscount> storeDiscounts;
    public boolean isPaid;
    public boolean isHiddenFromOtherParticipants;
    public String remarks;
    /**
     * Mirrors the JSON constructor's defaults, including accepted as true.
     */
    public DeliveryGroupBuyOrder() {
        super();
        this.buyer = new ShippingInfo();
        this.toBuyOrderId = "";
        this.payMethod = "";
        this.cardInfo = "";
        amountPayable = 0;
        details = new ArrayList<>();
        accepted = true;
        rejectedComment = "";
        storeDiscountNum = 0;
        storeDiscounts = new ArrayList<>();
        isPaid = false;
        isHiddenFromOtherParticipants = false ;
        remarks = "";
    }
}
