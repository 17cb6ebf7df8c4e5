/*
 * Reads a phone number's operator details, code, isHamipass and subNo, from JSON after BaseModel
 * receives the same object. Each key is read separately, so a missing key leaves only that field
 * empty or false.
 */
package com.norladex.comCommunity.model.user;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

// 電話號碼所屬 門號資訊
public class MobileOperator extends BaseModel implements Serializable {
    public String code = "";
    public boolean isHamipass = false;
    public String subNo = "";

    /**
     * Empty instance used as User's default when its JSON has no mobileOperator.
     */
    public MobileOperator() {
    }

    public MobileOperator(JSONObject data) {

        super(data);

        try {
            code = data.getString("code");
        } catch (Exception e) {
        }
        try {
            isHamipass = data.getBoolean("isHamipass");
        } catch (Exception e) {
        }
        try {
            subNo = data.getString("subNo");
        } catch (Exception e) {
        }

    }
}
