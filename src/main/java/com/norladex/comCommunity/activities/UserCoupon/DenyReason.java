/*
 * Serializable record of why a coupon was refused, holding a condition type plus a reason and a
 * message text, built either empty or from a JSON object.
 */
package com.norladex.comCommunity.activities.UserCoupon;

import java.io.Serializable;

import org.json.JSONObject;

public class DenyReason implements Serializable {
    public UserCouponCondition.TypeKey type;
    public String reason;
    public String message;

    public DenyReason() {
        this.type = UserCouponCondition.TypeKey.none;
        this.reason = "";
        this.message = "";
    }


    public DenyReason(JSONObject jsonObject) {
        this.type = UserCouponCondition.TypeKey.none;
        this.reason = "";
        this.message = "";

        // A missing "type" key, or a name that matches no TypeKey constant, makes getString or
        // valueOf throw, so the type falls back to none; e.g. {"type":"effectiveDate"} gives
        // TypeKey.effectiveDate.
        try {
            this.type = UserCouponCondition.TypeKey.valueOf(jsonObject.getString("type"));
        } catch (Exception e) {
            this.type = UserCouponCondition.TypeKey.none;
        }


        // A missing reason or message key throws here and leaves the empty default set above in
        // place.
        try {
            this.reason = jsonObject.getString("reason");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            this.message = jsonObject.getString("message");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
