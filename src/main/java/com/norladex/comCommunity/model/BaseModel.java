/*
 * Base for JSON-backed models: parseJson reads objectId, createdAt and updatedAt, each in its own
 * try, so a missing or unparsable field keeps its default while the rest still load. The defaults
 * are an empty id and the construction time for both dates.
 */
package com.norladex.comCommunity.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

import app.update.DateUtils;

public class BaseModel implements Serializable {
    public String objectId = "";
    public Date createdAt = new Date();
    public Date updatedAt = new Date();
    public BaseModel (){
    }
    public String getObjectId() {
        return objectId;
    }
    public void parseJson(JSONObject object){
        try {
            this.objectId = object.getString("objectId");
        }catch (Exception ex){}
        try {
            this.createdAt = DateUtils.parseDate(object.getString("createdAt"));
        }catch (Exception ex){}
        try {
            this.updatedAt = DateUtils.parseDate(object.getString("updatedAt"));
        }catch (Exception ex){}
    }
    public BaseModel(JSONObject object){
        parseJson(object);
    }
}
