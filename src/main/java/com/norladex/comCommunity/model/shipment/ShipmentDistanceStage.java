/*
 * Reads one distance stage's stage and per numbers from JSON, defaulting both to zero.
 */
package com.norladex.comCommunity.model.shipment;

import java.io.Serializable;

import org.json.JSONObject;

public class ShipmentDistanceStage implements Serializable {
    public double stage = 0;
    public double per = 0;

    public ShipmentDistanceStage(JSONObject data) {
        // Both reads share one try: if stage is missing, per is never read and both stay 0; if
        // only per is missing, the stage value already read is kept.
        try {
            this.stage = data.getDouble("stage");
            this.per = data.getDouble("per");
        } catch (Exception e) {
        }
    }
}
