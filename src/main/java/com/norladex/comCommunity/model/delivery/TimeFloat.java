/*
 * One timestamped integer entry with its creator, parsed from JSON. Each key is read separately,
 * so a missing or bad key keeps its default (empty creator, zero value, construction time) and
 * prints a stack trace.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import app.update.DateUtils;

public class TimeFloat implements Serializable {
    public String createdBy = "";
    public int value = 0;
    public Date createdAt = new Date();

    public TimeFloat(){

    }

    public TimeFloat(JSONObject jsonObject){
        try {
            this.createdAt = DateUtils.parseDate(jsonObject.getString("createdAt"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            this.createdBy = jsonObject.getString("createdBy");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            this.value = jsonObject.getInt("value");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
