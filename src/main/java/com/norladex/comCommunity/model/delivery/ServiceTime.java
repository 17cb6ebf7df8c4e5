/*
 * Describes a service time entry parsed from JSON on top of the BaseModel fields: type, week and
 * principle strings, a list of dates from the time array and a single date. Each key is read in
 * its own try block, so a missing or unparsable key leaves that field at its default.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.util.ArrayList;
import java.util.Date;

import app.update.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceTime extends BaseModel implements java.io.Serializable,Cloneable{
    public String type = "";
    public String week = "";
    public ArrayList<Date> time = new ArrayList<>();
    public Date date = new Date();
    public String principle = "";

    /**
     * Shallow copy: the clone shares the same time list and Date objects as the original, so
     * mutating one affects the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (ServiceTime) super.clone();
    }

    public ServiceTime() {

    }

    public ServiceTime(JSONObject obj) {
        super(obj);
        try {
            this.type = obj.getString("type");
        } catch (Exception e) {
        }

        try {
            this.week = obj.getString("week");
        } catch (Exception e) {
        }

        try {
            // An exception on any element stops the loop, and the entries added before it are
            // kept.
            JSONArray timeArray = obj.getJSONArray("time");
            for (int i = 0; i < timeArray.length(); i++) {
                String tmpStr = timeArray.getString(i);
                this.time.add(DateUtils.parseDate(tmpStr));
            }

        } catch (Exception e) {
        }

        try {
            this.date = DateUtils.parseDate(obj.getString("date"));
        } catch (Exception e) {
        }

        try {
            this.principle = obj.getString("principle");
        } catch (Exception e) {
        }
    }
}
