/*
 * Builds a store activity record from a JSON object, reading each key in its own try block so that
 * a missing or mistyped key affects only that field. When absent, most strings stay null,
 * bannerUrl and description become empty strings, and the two dates keep the time the object was
 * made. toLandingData turns the stored landingData text and this record's objectId into a
 * NotificationData that carries the activity id.
 */
package com.norladex.comCommunity.model.activities;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.notification.NotificationData;
import app.update.DateUtils;
import app.util.DebugLog;

public class StoreActivities extends BaseModel implements Serializable {

    public String title;
    public String content;
    public String bannerUrl;
    public String url;
    public Date timeStart = new Date();
    public Date timeEnd = new Date();
    public DeliveryStore deliveryStore = new DeliveryStore();
    public HashMap<String, String> participatorContent = new HashMap<>();
    public String landingData; //觸發對應活動資料part
    public String description; //活動說明

    public StoreActivities(JSONObject json) {
        super(json);

        // title
        try {
            this.title = json.getString("title");
        } catch (JSONException e) {
        }

        // content
        try {
            this.content = json.getString("content");
        } catch (JSONException e) {
        }

        // bannerUrl
        try {
            // Both the bannerImage object and its url string must exist; if either is missing, the
            // empty-string fallback below applies.
            this.bannerUrl = json.getJSONObject("bannerImage").getString("url");
            DebugLog.log("bannerImageUrl=" + this.bannerUrl);
        } catch (JSONException e) {
            this.bannerUrl = "";
        }

        // url
        try {
            this.url = json.getJSONObject("url").getString("forUser");
        } catch (JSONException e) {
        }

        // published_time
        try {
            // If publishedTime or its start key is missing, the field keeps the Date created at
            // construction rather than becoming null.
            this.timeStart = DateUtils.parseDate(json.getJSONObject("publishedTime").getString("start"));
        } catch (JSONException e) {
        }

        try {
            this.timeEnd = DateUtils.parseDate(json.getJSONObject("publishedTime").getString("end"));
        } catch (JSONException e) {
        }

        // participatorContent
        try {
            // The map is filled as a local and assigned only after the loop, so a missing
            // participatorContent object keeps the empty default map, and a key whose value cannot
            // be read is skipped on its own.
            JSONObject hashMapJson = json.getJSONObject("participatorContent");
            HashMap hashMap = new HashMap<>();
            Iterator<String> iter = hashMapJson.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    hashMap.put(key, hashMapJson.get(key));
                } catch (Exception e) {
                }
            }
            this.participatorContent = hashMap;
        } catch (Exception e) { }

        try {
            this.landingData = json.getString("landingData");
        } catch (Exception e) { }

        try {
            this.description = json.getString("description");
        } catch (JSONException e) {
            this.description = "";
        }


    }

    public StoreActivities() {}


    /**
     * If putting toBuyActivityId into the parameters fails, the data is still returned without it.
     */
    public NotificationData toLandingData() {
        NotificationData data = new NotificationData(landingData);
        String tobuyActivityId = objectId;
        try {
            data.param.put("toBuyActivityId", tobuyActivityId);
        } catch (Exception e) {

        }
        return data;
    }

}
