/*
 * Holds one product's sales volume, id and name, read from a JSON object or left at the empty and
 * zero defaults.
 */
package com.norladex.comCommunity.model.managementAnalysis;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderProductSales implements Serializable {
    public int salesVolume = 0;
    public String productId = "";
    public String productName = "";

    public OrderProductSales() {}

    /**
     * Each key is read separately, so a missing or mistyped key keeps only that field's default.
     */
    public OrderProductSales(JSONObject jsonObject) {
        try {
            salesVolume = jsonObject.getInt("salesVolume");
        } catch (Exception e) { }
        try {
            productId = jsonObject.getString("productId");
        } catch (Exception e) { }
        try {
            productName = jsonObject.getString("productName");
        } catch (Exception e) { }
    }
}
