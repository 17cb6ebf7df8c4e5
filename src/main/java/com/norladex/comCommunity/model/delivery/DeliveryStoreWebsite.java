/*
 * Holds one website entry with a title, URL and weight, parsed key by key from JSON so that a
 * missing key keeps its default.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryStoreWebsite extends BaseModel implements Serializable{
    public String objectId = "";
    public String title = "";
    public String url = "";
    /**
     * Stays at 1.0 when the JSON has no usable weight.
     */
    public Double weight = 1.0;

    public DeliveryStoreWebsite(JSONObject json) {
        super(json);
        try {objectId = json.getString("objectId");} catch (Exception e) {}
        try {title = json.getString("title");} catch (Exception e) {}
        try {url = json.getString("url");} catch (Exception e) {}
        try {weight = json.getDouble("weight");} catch (Exception e) {}
    }

    public DeliveryStoreWebsite() {
    }

    @Override
    public String getObjectId() {
        return objectId;
    }
}
