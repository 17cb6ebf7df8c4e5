/*
 * A start/end Date pair that can be built from JSON, checked for validity, deep-copied and
 * compared by value. Either date may be null, and isValid, clone and equals each handle that case.
 */
package com.norladex.comCommunity.model.delivery;

import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

import app.update.DateUtils;

public class StartEndTime implements java.io.Serializable,Cloneable {
    public Date start;
    public Date end;

    public StartEndTime(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public boolean isValid() {
        if (this.start == null || this.end == null) {
            return false;
        }

        // compare at minute precision
        long startTime = start.getTime()/ 60000L;
        long endTime = end.getTime()/60000L;

        return startTime < endTime;
    }


    /**
     * Missing or unparsable keys leave start or end null, which isValid then reports as false.
     */
    public StartEndTime(JSONObject obj){
        try {
            if (obj.has("start")) {
                this.start = DateUtils.parseDate(obj.getString("start"));
            }
        } catch (Exception e) {

        }

        try {
            if (obj.has("end")) {
                this.end = DateUtils.parseDate(obj.getString("end"));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Both dates are copied into a new instance so the clone shares no mutable Date with the
        // original; null dates stay null.
        StartEndTime copy = (StartEndTime)super.clone();
        Date cloneStart = copy.start != null ? (Date)copy.start.clone() : null;
        Date cloneEnd = copy.end != null ? (Date)copy.end.clone() : null;
        return new StartEndTime(cloneStart, cloneEnd);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || StartEndTime.class != obj.getClass()) {
            return false;
        }

        StartEndTime startEndTime = (StartEndTime)obj;
        // A null start or end on either side makes the result false unless obj is this same
        // instance.
        return this.start != null && startEndTime.start != null &&
                this.start.equals(((StartEndTime) obj).start) &&
                this.end != null && startEndTime.end != null &&
                this.end.equals(startEndTime.end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.start, this.end);
    }
}
