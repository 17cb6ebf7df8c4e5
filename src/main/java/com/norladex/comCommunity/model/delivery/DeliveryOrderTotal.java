/*
 * Holds five integer payment totals of a delivery order, filled from a JSON object by the first
 * constructor or left at zero by the empty one.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryOrderTotal extends BaseModel implements Serializable {
    public int cashFromUser = 0;
    public int totalUserDiff = 0;
    public int totalStoreDiff = 0;
    public int userAmountPayable = 0;
    public int storeAmountPayable = 0;
    /**
     * Each key is read in its own try block, so a value getInt can't turn into an int, such as a
     * nested object under totalUserDiff, prints a stack trace and leaves only that field at 0
     * while the others still parse; a null data throws from has, which no catch here handles.
     */
    public DeliveryOrderTotal(JSONObject data) {
        try {
            this.cashFromUser = data.has("cashFromUser") ? data.getInt("cashFromUser") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.totalUserDiff = data.has("totalUserDiff") ? data.getInt("totalUserDiff") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.totalStoreDiff = data.has("totalStoreDiff") ? data.getInt("totalStoreDiff") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.userAmountPayable = data.has("userAmountPayable") ? data.getInt("userAmountPayable") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.storeAmountPayable = data.has("storeAmountPayable") ? data.getInt("storeAmountPayable") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public DeliveryOrderTotal() {
    }
}
