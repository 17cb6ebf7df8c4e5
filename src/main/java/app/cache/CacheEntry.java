/*
 * Builds a cache record from a server JSON object, keeping the raw value and its key. Each read
 * sits in its own try block, so one missing or unreadable field leaves only that field null.
 */
package app.cache;

import app.update.DateUtils;

import org.json.JSONObject;

public class CacheEntry<T> {
    public T value;
    public String key;

    public CacheEntry(JSONObject json) {
        try {
            DateUtils.parseDate(json.getString("updatedAt"));
        } catch (Exception e) {

        }
        try {
            DateUtils.parseDate(json.getString("createdAt"));
        } catch (Exception e) {

        }
        try {
            // Erased generic cast: a wrong T fails only where value is later used, not here.
            this.value = (T) json.get("value");
        } catch (Exception e) {
        }

        try {
            this.key = json.getString("key");
        } catch (Exception e) {

        }
        try {
            json.getString("type");
        } catch (Exception e) {

        }
        try {
            json.getString("objectId");
        } catch (Exception e) {
        }

    }
}
