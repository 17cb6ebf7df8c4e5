/*
 * Groups two lists of TimeFloat entries parsed from the expectPickUpTime and expectedTime arrays,
 * and reads the latest expected entry by list position. The getters treat the last element as the
 * latest, so they rely on the JSON array order rather than comparing createdAt.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeFloats implements Serializable{
    public ArrayList<TimeFloat> expectPickUpTimeList = new ArrayList<>();
    public ArrayList<TimeFloat> expectedTimeList = new ArrayList<>();

    public TimeFloats(){

    }

    /**
     * With an empty list this returns the current time, not null.
     */
    public Date getLastExpectedTime() {
        Date time = new Date();
        if (this.expectedTimeList.size() > 0) {
            time = this.expectedTimeList.get(this.expectedTimeList.size() - 1).createdAt;
        }
        return time;
    }

    /**
     * An empty list yields 0; otherwise it takes the last entry's value, e.g. values 10 then 15
     * give 15.
     */
    public int getLastExpectedValue() {
        int value = 0;
        if (this.expectedTimeList.size() > 0) {
            value = this.expectedTimeList.get(this.expectedTimeList.size() - 1).value;
        }

        return value;
    }

    public TimeFloats(JSONObject obj){
        this();
        try{
            JSONArray array = obj.getJSONArray("expectPickUpTime");
            for(int i = 0; i < array.length(); i++){
                this.expectPickUpTimeList.add(new TimeFloat(array.getJSONObject(i)));
            }
        }catch(JSONException e){

        }

        try{
            JSONArray array = obj.getJSONArray("expectedTime");
            for(int i = 0; i < array.length(); i++){
                this.expectedTimeList.add(new TimeFloat(array.getJSONObject(i)));
            }
        }catch(JSONException e){

        }
    }
}
