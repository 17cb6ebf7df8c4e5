/*
 * Holds three integer counts, each read from the JSON key with the same name as its field.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryCancelWaitingPayResult implements Serializable {
    public int toBuyOrderUseCouponCount;
    public int toBuyOrderErrorStatusStateTransitionCount;
    public int toBuyOrderWaitingPayCount;

    public DeliveryCancelWaitingPayResult() {
        super();
        toBuyOrderUseCouponCount = 0 ;
        toBuyOrderErrorStatusStateTransitionCount = 0;
        toBuyOrderWaitingPayCount = 0;
    }

    /**
     * There are no field initializers, so a key that is missing or not an int leaves its count at
     * Java's default of 0. Each key has its own try block, so one failure does not stop the
     * others.
     */
    public DeliveryCancelWaitingPayResult(JSONObject jsondata) {
        super();
        try {
            toBuyOrderUseCouponCount = jsondata.getInt("toBuyOrderUseCouponCount");
        } catch (Exception exc) {
        }
        try {
            toBuyOrderErrorStatusStateTransitionCount = jsondata.getInt("toBuyOrderErrorStatusStateTransitionCount");
        } catch (Exception exc) {
        }
        try {
            toBuyOrderWaitingPayCount = jsondata.getInt("toBuyOrderWaitingPayCount");
        } catch (Exception exc) {
        }
    }
}
