/*
 * Turns a user JSON object into typed profile fields while keeping that very object as data, so
 * LoginUser can add keys to it and persist it. Each key is read in its own try, so a missing or
 * wrong-typed key leaves only that field at its default while the rest still parse. Credit cards
 * come from a nested array decoded with Gson, and toString prints the raw JSON.
 */
package com.norladex.comCommunity.model.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norladex.comCommunity.kotlin.model.creditCard.CreditCard;
import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.file.FileObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseModel implements Serializable {
    public static final long serialVersionUID = -9119424676485668829L;
    /**
     * The same object passed to the constructor, not a copy; LoginUser's setters write into it,
     * and it is what saveUserData stores.
     */
    public JSONObject data = new JSONObject();

    public String username = "";
    public String nickname = "";
    public String fullname = "";
    public String phone = "";
    public String email = "";
    public MobileOperator mobileOperator = new MobileOperator();

    public FileObject portraitImage = new FileObject();
    public ArrayList<String> roles = new ArrayList<String>();

    public User() {

    }

    public User(JSONObject data) {
        super(data);
        this.data = data;
        try {
            username = data.getString("username");
        } catch (Exception e) {
        }
        try {
            fullname = data.getString("fullname");
        } catch (Exception e) {
        }
        try {
            nickname = data.getString("nickname");
        } catch (Exception e) {
        }
        try {
            email = data.getString("email");
        } catch (Exception e) {
        }
        try {
            phone = data.getString("phone");
            // A JSON null read with getString comes back as the text "null", so it is normalized
            // to an empty phone.
            if (phone.equals("null")) {
                phone = "";
            }
        } catch (Exception e) {
        }

        try {
            isPhoneVerified = data.getBoolean("isPhoneVerified");
        } catch (Exception e) {
        }

        try {
            JSONObject imgObj = data.getJSONObject("portraitImage");
            if (imgObj != null) {
                portraitImage = new FileObject(imgObj);
            }
        } catch (Exception e) {
        }

        try {
            // Roles are appended in array order to the list the field initializer created; a
            // missing array prints the stack trace and leaves the list empty.
            JSONArray rolesArr = data.getJSONArray("roles");
            for (int i = 0; i < rolesArr.length(); i++) {
                roles.add(rolesArr.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            remainChange = data.getInt("remainChange");
        } catch (Exception e) {
        }

        try {
            inviteCode = data.getString("inviteCode");
        } catch (Exception e) {
        }

        try {
            mobileOperator = new MobileOperator(data.getJSONObject("mobileOperator"));
        } catch (Exception e) {
        }

        try {
            isMigrationLocalCommonUseAddress = data.getBoolean("isMigrationLocalCommonUseAddress");
        } catch (Exception e) {
        }

        try {
            isUsedCardPaidOrder = data.getBoolean("isUsedCardPaidOrder");
        } catch (Exception e) {
        }

        try {
            // The cards sit at aldebexCardInfo.aldebexCardToken; the array is turned back into
            // text for Gson, and the TypeToken keeps the List<CreditCard> element type that
            // erasure would lose. On any failure the list stays an empty ArrayList.
            JSONObject jsonObject = data.getJSONObject("aldebexCardInfo");
            JSONArray jsonArray = jsonObject.getJSONArray("aldebexCardToken");
            Gson gson = new Gson();
            Type type = new TypeToken<List<CreditCard>>() {
            }.getType();
            creditCardList = gson.fromJson(jsonArray.toString(), type);
        } catch (Exception e) {
        }

    }

    @Override
    public String toString() {
        String tag = "user ";
        String result;
        if (data == null) {
            result = tag + "[ null ]";
        } else {
            result = tag + "[" + data.toString() + "]";
        }
        return result;
    }

    /**
     * These initializers run before the constructor body even though they are declared below it,
     * so the values parsed there are not reset.
     */
    public int remainChange = 0;
    public boolean isPhoneVerified = false; //手機驗證碼認證官方的電話號碼
    public String inviteCode = ""; //自己的邀請碼

    public boolean isMigrationLocalCommonUseAddress = false; //是否已遷移本地功能常用地址

    public boolean isUsedCardPaidOrder = false;
    public List<CreditCard> creditCardList = new ArrayList<>(); //信用卡列表
}
