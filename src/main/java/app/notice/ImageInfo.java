/*
 * Builds an image description from JSON, keeping the url, plus the width and height as doubles.
 */
package app.notice;

import app.update.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public class ImageInfo {
    public String url = "";
    public double  width = 0;
    public double  height = 0;

    public ImageInfo() {
        new Date();
        new Date();
    }

    /**
     * Each read is guarded on its own, so absent keys leave url empty and the sizes at 0. Of the
     * keys read, only url, width and height are stored in fields.
     */
    public ImageInfo(JSONObject info) {
        this();
        try {
            String evtName = info.getString("objectId");
        }
        catch (Exception e) {

        }

        try {
            url = info.getString("url");
        }
        catch (Exception e) {

        }

        try {
            width = info.getDouble("width");
        }
        catch (Exception e) {

        }

        try {
            height = info.getDouble("height");
        }
        catch (Exception e) {

        }

        try {
            DateUtils.parseDate(info.getString("createdAt"));
        }
        catch (Exception e) {

        }

        try {
            DateUtils.parseDate(info.getString("updatedAt"));
        }
        catch (Exception e) {

        }
    }
}
