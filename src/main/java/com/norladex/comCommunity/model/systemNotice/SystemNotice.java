/*
 * Parses a notice from JSON into id, title, content, last update time, image and display
 * frequency. Every key sits in its own try, so missing or malformed keys keep their defaults:
 * empty text, the time the object was built, an empty ImageInfo and onlyOnce.
 */
package com.norladex.comCommunity.model.systemNotice;

import java.util.Date;

import app.update.DateUtils;
import app.notice.ImageInfo;

import org.json.JSONObject;

public class SystemNotice {
    public String objectId = "";
    public String title = "";
    public String content = "";

    /**
     * Starts as the construction time and keeps it when updatedAt is missing or
     * DateUtils.parseDate throws.
     */
    public Date updateDate = new Date();

    public ImageInfo image = new ImageInfo();

    /**
     * only once; daily once
     */
    public Frequency frequency = Frequency.onlyOnce;

    public SystemNotice() {
    }

    public SystemNotice(JSONObject data) {
        try {
            objectId = data.getString("objectId");
        } catch (Exception e) {
        }
        try {
            title = data.getString("title");
        } catch (Exception e) {
        }
        try {
            content = data.getString("content");
        } catch (Exception e) {
        }
        try {
            String type = data.getString("type");
        } catch (Exception e) {
        }
        try {
            String pushMessage = data.getString("pushMessage");
        } catch (Exception e) {
        }
        try {
            DateUtils.parseDate(data.getString("deadlineInOpen"));
        } catch (Exception e) {
        }
        try {
            DateUtils.parseDate(data.getString("publishDate"));
        } catch (Exception e) {
        }
        try {
            DateUtils.parseDate(data.getString("createdAt"));
        } catch (Exception e) {
        }
        try {
            updateDate = DateUtils.parseDate(data.getString("updatedAt"));
        } catch (Exception e) {
        }
        try {
            image = new ImageInfo(data.getJSONObject("image"));
        } catch (Exception e) {
        }
        try {
            // valueOf needs the exact, case-sensitive constant name: "dailyOnce" gives dailyOnce,
            // while "daily", a missing key or any other text falls back to onlyOnce.
            frequency = Frequency.valueOf(data.getString("frequency"));
        } catch (Exception e) {
            frequency = Frequency.onlyOnce;
        }
    }

    /**
     * Constant names must match the server's text exactly, since the JSON value is mapped with
     * valueOf.
     */
    public enum Frequency {
        onlyOnce,
        dailyOnce,
    }
}
