/*
 * Holds like and dislike counts for one product id, read from a JSON object key by key; missing
 * keys keep their zero or empty defaults.
 */
package com.norladex.comCommunity.model.managementAnalysis;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductIsLike implements Serializable{
    public int likeCount = 0;
    public int dislikeCount = 0;
    public String productId = "";

    public ProductIsLike() {}

    public ProductIsLike(JSONObject jsonObject) {
        try {
            likeCount = jsonObject.getInt("likeCount");
        } catch (Exception e) { }
        try {
            dislikeCount = jsonObject.getInt("dislikeCount");
        } catch (Exception e) { }
        try {
            productId = jsonObject.getString("productId");
        } catch (Exception e) { }
    }

}
