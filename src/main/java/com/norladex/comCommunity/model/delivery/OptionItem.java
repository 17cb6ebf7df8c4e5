/*
 * Holds one customization choice, a name and an extra cost, read from JSON; either key, if
 * missing, keeps its default.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

import org.json.JSONObject;

public class OptionItem implements Serializable {
    public String name = "";
    public int addCost = 0;

    public OptionItem() {
    }

    public OptionItem(JSONObject json) {

        try {
            name = json.getString("name");
        } catch (Exception e) {
        }
        try {
            addCost = json.getInt("addCost");
        } catch (Exception e) {
        }

    }
}
