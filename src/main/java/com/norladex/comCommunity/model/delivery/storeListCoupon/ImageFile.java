/*
 * Holds three URL strings for one image file, each read from the JSON independently of the others.
 */
package com.norladex.comCommunity.model.delivery.storeListCoupon;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageFile  implements Serializable  {
    public ImageFile (){
    }
    public ImageFile (JSONObject dataJSONObject){
        try {
            if (dataJSONObject.has("s3Url")) {
                s3Url = dataJSONObject.getString("s3Url");
            }
        }catch (Exception e)
        {

        }

        try {
            if (dataJSONObject.has("cdnUrl")) {
                cdnUrl = dataJSONObject.getString("cdnUrl");
            }
        }catch (Exception e)
        {

        }

        try {
            if (dataJSONObject.has("url")) {
                url = dataJSONObject.getString("url");
            }
        }catch (Exception e)
        {

        }
    }

    /**
     * All three default to the empty string, so an absent key leaves "" rather than null, and a
     * failure on one key does not affect the other two.
     */
    public String s3Url = "";
    public String cdnUrl = "";
    public String url = "";
}
