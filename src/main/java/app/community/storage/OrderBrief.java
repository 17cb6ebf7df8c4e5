/*
 * Holds the status string of an order read from JSON. A missing or non-string "status" leaves it
 * as "", and so does the no-argument form.
 */
package app.community.storage;

import org.json.JSONObject;

public class OrderBrief {

    public String status = "";

    public OrderBrief(JSONObject json) {
        try {
            // the order id is read but not kept
            json.getString("toBuyOrderId");
        } catch (Exception exception) {
        }
        try {
            this.status = json.getString("status");
        } catch (Exception exception) {
        }
    }

    public OrderBrief() {
    }
}
