/*
 * Represents a tag with a title, category and sort position, parsed key by key from JSON. Tags
 * sort by ascending sortOrder through compareTo and are equal when their objectId strings match,
 * so sorting and equality checks depend only on those two fields.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class DeliveryTag extends BaseModel implements Serializable, Comparable {
    public String objectId = "";
    public String title = "";
    public String category = "";
    public int sortOrder = 0;

    public DeliveryTag() {
    }

    public DeliveryTag(JSONObject json) {
        super(json);
        try {
            title = json.getString("title");
        } catch (Exception e) {
        }
        try {
            category = json.getString("category");
        } catch (Exception e) {
        }
        try {
            sortOrder = json.getInt("sortOrder");
        } catch (Exception e) {
        }
        try {
            objectId = json.getString("objectId");
        } catch (Exception e) {
        }
    }

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException if another is not a DeliveryTag. Comparing sortOrder
        // 2 with 5 gives -3, which puts this tag first.
        DeliveryTag tag2 = (DeliveryTag)another;
        return this.sortOrder - tag2.sortOrder;
    }

    @Override
    public boolean equals(Object o) {
        // isInstance returns false for null, so null and objects that are not tags fall through to
        // the inherited equals.
        if (DeliveryTag.class.isInstance(o)) {
            return ((DeliveryTag) o).objectId.equals(objectId);
        }
        return super.equals(o);
    }

    @Override
    public String getObjectId() {
        return objectId;
    }


}
