/*
 * Holds one customization item as placed on an order: its name, extra cost, chosen count and a
 * boolean flag. It is built either from JSON, where each key is read separately, or from a
 * store-side OptionItem, whose name and addCost are copied.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;

import org.json.JSONObject;

public class MultiOptionItem implements Serializable {
    public String name = "";
    public int addCost = 0;
    public int count = 0;
    public boolean isSoldOut = false;

    public MultiOptionItem() {
    }

    public MultiOptionItem(JSONObject json) {
        try {
            name = json.getString("name");
        } catch (Exception e) {
        }
        try {
            addCost = json.getInt("addCost");
        } catch (Exception e) {
        }
        try {
            count = json.getInt("count");
        } catch (Exception e) {
        }
        try {
            isSoldOut = json.getBoolean("isSoldOut");
        } catch (Exception e) {
        }

    }


    /**
     * count stays at its default of 0 here.
     */
    public MultiOptionItem(OptionItem option, boolean isSoldOut) {
        this.name = option.name;
        this.addCost = option.addCost;
        this.isSoldOut = isSoldOut;
    }

    /**
     * When the flag is true, the count is forced to 0 whatever was passed: count 1 with true
     * stores 0, and count 1 with false stores 1.
     */
    public MultiOptionItem(OptionItem option, int count, boolean isSoldOut) {
        this.name = option.name;
        this.addCost = option.addCost;
        this.count = isSoldOut ? 0 : count;
        this.isSoldOut = isSoldOut;
    }

    public int getAddCost() {
        return this.addCost;
    }

    public String getName() {
        return name;
    }

}
