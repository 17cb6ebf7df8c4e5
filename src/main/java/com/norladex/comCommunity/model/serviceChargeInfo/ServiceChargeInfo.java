/*
 * Reads a service charge's title and integer value from JSON; has checks skip absent keys, and a
 * present key of the wrong type is ignored, so title stays 服務費 and value stays 0.
 */
package com.norladex.comCommunity.model.serviceChargeInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服務費
 */

public class ServiceChargeInfo implements Serializable {

    public String title = "服務費";
    public int value = 0;

    public ServiceChargeInfo() {
    }

    public ServiceChargeInfo(JSONObject data) {
        this();
        try {
            if (data.has("title")) {
                title = data.getString("title");
            }
        } catch (Exception e) {
        }

        try {
            if (data.has("value")) {
                value = data.getInt("value");
            }
        } catch (Exception e) {
        }
    }
}
