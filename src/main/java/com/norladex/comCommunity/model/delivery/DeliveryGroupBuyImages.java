/*
 * Holds one image's URL and thumbnail URL. Both stay "" until loadFromJson reads "url" and the
 * nested "thumbImage" object's "url".
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryGroupBuyImages extends BaseModel implements Serializable {
    public DeliveryGroupBuyImages() {
        super();
        url = "";
        thumbUrl = "";
    }

    /**
     * Each read catches and prints its own exception, so a missing thumbnail still keeps the main
     * URL and no exception reaches the caller.
     */
    public void loadFromJson(JSONObject dataObj) {
        try {
            this.url = dataObj.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject thumbImage = dataObj.getJSONObject("thumbImage");
            this.thumbUrl = thumbImage.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String url;
    public String thumbUrl;
}
