/*
 * Adds a store name to the BaseModel fields; name is set to "" before the read, so a missing or
 * unreadable key leaves it empty.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryChainStore extends BaseModel implements Serializable {

    public DeliveryChainStore (JSONObject json_data){
        super(json_data);
        name = "";
        try {
            name = json_data.getString("name");
        } catch (Exception e) {
        }
    }
    public String name;
}
