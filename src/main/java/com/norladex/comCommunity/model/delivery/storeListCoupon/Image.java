/*
 * Wraps one coupon image: its nested file URLs and a type string. Keys are read only when present,
 * so a missing "file" leaves an empty ImageFile and a missing "type" leaves "single".
 */
package com.norladex.comCommunity.model.delivery.storeListCoupon;

import java.io.Serializable;

import org.json.JSONObject;

public class Image  implements Serializable {
    public Image () {
    }
    public Image (JSONObject dataJSONObject) {
        try {
            if (dataJSONObject.has("file")) {
                file = new ImageFile(dataJSONObject.getJSONObject("file"));
            }
        }catch (Exception e )
        {

        }

        try {
            if (dataJSONObject.has("type")) {
                type = dataJSONObject.getString("type");
            }
        }catch (Exception e )
        {

        }
    }
    public ImageFile file = new ImageFile();
    public String type = "single";
}
