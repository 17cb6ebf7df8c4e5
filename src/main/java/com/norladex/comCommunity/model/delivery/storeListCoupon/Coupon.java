/*
 * Reads a coupon's "images" array into Image objects. A missing key leaves imageList empty, and an
 * entry that fails to parse ends the loop, keeping the images before it.
 */
package com.norladex.comCommunity.model.delivery.storeListCoupon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupon implements Serializable {
    public Coupon() {
    }
    public Coupon(JSONObject dataJSONObject) {
        try {
            if (dataJSONObject.has("images")) {
                JSONArray imagesJSONArray = dataJSONObject.getJSONArray("images");
                for (int i = 0; i < imagesJSONArray.length(); i++) {
                    JSONObject imageJSONObject = imagesJSONArray.getJSONObject(i);
                    Image image = new Image(imageJSONObject);
                    imageList.add(image);
                }
            }
        }catch (Exception e)
        {

        }
    }
    /**
     * Initialised before any constructor body runs, so it is non-null even after the no-arg
     * constructor.
     */
    public ArrayList<Image> imageList = new ArrayList<>();
}
