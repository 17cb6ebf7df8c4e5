/*
 * Push message model built from server JSON. Each field is read separately: a missing message or
 * date leaves that field null, and a missing or bad data object falls back to an empty
 * NotificationData.
 */
package app.model.message;

import app.notification.NotificationData;
import app.update.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public class PushContent {
    public String message;
    public Date createdAt;
    public NotificationData data;

    /**
     * Default instance: empty message, the current time and empty data.
     */
    public PushContent() {
        this.message = "";
        this.createdAt = new Date();
        this.data = new NotificationData();
    }

    public PushContent(JSONObject json) {
        try {
            this.message = json.getString("message");
        } catch (Exception e) {
        }

        try {
            this.createdAt = DateUtils.parseDate(json.getString("createdAt"));
        } catch (Exception e) {

        }

        try {
            this.data = new NotificationData(json.getJSONObject("data"));
        } catch (Exception e) {
            this.data = new NotificationData();
        }
    }
}
