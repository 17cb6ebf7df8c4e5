/*
 * Models a phone number with an optional extension, parsed leniently from JSON, and renders it
 * either as display text with a localized extension label or as a tel: Uri for dialing. Both
 * renderers call isEmpty on extension and build from number, so the empty-string defaults matter
 * when keys are absent.
 */
package com.norladex.comCommunity.model.delivery;

import android.content.Context;
import android.net.Uri;

import com.norladex.comCommunity.R;

import java.io.Serializable;

import app.helper.HttpHelper;

import org.json.JSONObject;

public class PhoneInfo implements Serializable{
    public enum Type {
        telephone,
        mobile,
        none
    }

    public enum Category {
        contact,
        ordering,
        none
    }

    public String number = "";
    public String extension = "";
    public Type type = Type.none;
    public Category category = Category.contact;

    public PhoneInfo() {

    }


    /**
     * Every key is optional. A type or category string that matches no enum constant falls back to
     * none, while a missing category keeps the contact default.
     */
    public PhoneInfo(JSONObject obj){
        this();
        try{
            if (obj.has("number")) {
                this.number = obj.getString("number");
            }
        }catch (Exception e){

        }

        try{
            if (obj.has("extension")) {
                this.extension = obj.getString("extension");
            }
        }catch (Exception e){

        }

        try{
            if (obj.has("type")) {
                this.type = Type.valueOf(obj.getString("type"));
            }
        }catch (Exception e){
            this.type = Type.none;
        }

        try{
            if (obj.has("category")) {
                this.category = Category.valueOf(obj.getString("category"));
            }
        }catch (Exception e){
            this.category = Category.none;
        }
    }

    public String toDisplayString(Context context)
    {
        StringBuilder sb = new StringBuilder(this.number);

        if (!this.extension.isEmpty()) {
            sb.append(context.getString(R.string.phone_extension));
            sb.append(this.extension);
        }

        return sb.toString();
    }

    public Uri toTelUri() {
        // For number 0212345678 and extension 12 the builder holds 0212345678,12; an empty
        // extension leaves just the number.
        StringBuilder sb = new StringBuilder(this.number);
        if (!this.extension.isEmpty()) {
            // a comma makes the dialer pause before sending the extension
            sb.append(',');
            sb.append(this.extension);
        }

        return Uri.parse(HttpHelper.startBuilder("tel:").append(sb.toString()).toString());
    }
}
