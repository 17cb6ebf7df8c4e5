/*
 * Parses a discount rule: an integer value, an integer conditionValue, an optional PaymentShare
 * and the coupons under "toBuyCoupons". The JSON constructor first calls the no-arg constructor,
 * so every field holds its default before any key is read. A missing or malformed key then leaves
 * that default in place.
 */
package com.norladex.comCommunity.model.delivery.storeListCoupon;

import com.norladex.comCommunity.model.delivery.PaymentShare;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponDiscount implements Serializable {
    public int value;
    public int conditionValue;
    public PaymentShare paymentShare;
    public ArrayList<Coupon> couponList;

    public CouponDiscount() {
        couponList = new ArrayList<>();
        value = 0;
        conditionValue = 0;
        // paymentShare stays null unless the JSON holds a parseable "paymentShare" object, so
        // callers must check it.
        paymentShare = null;
    }

    public CouponDiscount(JSONObject dataJSONObject) {
        this();

        try {
            this.value = dataJSONObject.getInt("value");
        }catch (Exception e){

        }

        try {
            this.conditionValue = dataJSONObject.getInt("conditionValue");
        }catch (Exception e){

        }

        try {
            this.paymentShare = new PaymentShare(dataJSONObject.getJSONObject("paymentShare"));
        }catch (Exception e){

        }

        try {
            if (dataJSONObject.has("toBuyCoupons")) {
                JSONArray couponsJSONArray = dataJSONObject.getJSONArray("toBuyCoupons");
                for (int i = 0; i < couponsJSONArray.length(); i++) {
                    JSONObject couponJSONObject = couponsJSONArray.getJSONObject(i);
                    // Each Coupon parses its own images. A failing entry ends the loop, and the
                    // coupons before it are kept.
                    Coupon coupon = new Coupon(couponJSONObject);
                    couponList.add(coupon);
                }
            }
        }catch (Exception e)
        {

        }
    }
}
