/*
 * Pairs an order product id with a like flag. It is parsed from JSON and written back out by
 * toJsonObject.
 */
package com.norladex.comCommunity.model.delivery.feedback;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCommentaries implements Serializable {
    public ProductCommentaries(){}
    public ProductCommentaries (JSONObject dataJSONObject) {
        try {
            if (dataJSONObject.has("isLike")) {
                isLike = dataJSONObject.getBoolean("isLike");
            }
            else {
                // An entry without "isLike" is marked as having no commentary, and isLike keeps
                // its default false.
                hasCommentaries = false;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            orderProductId = dataJSONObject.getString("productId");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String orderProductId;
    public boolean hasCommentaries = true;
    public boolean isLike;



    public JSONObject toJsonObject() {
        JSONObject orderProductCommentariesJSONObject = new JSONObject();
        try {
            // org.json leaves out a key whose value is null, so an entry parsed without
            // "productId" is written without it. isLike is written in every case, so re-parsing
            // this output gives hasCommentaries true.
            orderProductCommentariesJSONObject.put("productId", this.orderProductId);
            orderProductCommentariesJSONObject.put("isLike" ,this.isLike);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderProductCommentariesJSONObject;
    }
}
