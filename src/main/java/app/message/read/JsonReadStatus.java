/*
 * Fills a ReadStatus from optional JSON date strings for when a message was received and read.
 */
package app.message.read;

import org.json.JSONObject;

import app.update.DateUtils;

public class JsonReadStatus extends ReadStatus {
    public JsonReadStatus() {
    }

    public JsonReadStatus(JSONObject json) {
        // Each key is parsed separately, so a bad received time still lets the read time load;
        // failures leave null.
        try {
            if (json.has("timeOfReceivedMessage")) {
                receivedTime = DateUtils.parseDate(json.getString("timeOfReceivedMessage"));
            }
        } catch (Exception e) {
        }

        try {
            if (json.has("timeOfReadMessage")) {
                readTime = DateUtils.parseDate(json.getString("timeOfReadMessage"));
            }
        } catch (Exception e) {
        }
    }
}
