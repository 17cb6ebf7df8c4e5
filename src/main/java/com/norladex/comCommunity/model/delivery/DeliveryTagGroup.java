/*
 * Represents a named group of tag ids with an icon URL and a sort position, parsed from JSON. Tags
 * are kept only as id strings, not DeliveryTag objects. Groups sort by ascending sortOrder and are
 * equal when their objectIds match. DeliveryStoreFilter keeps the chosen groups in its tagGroups
 * list and prints their names in its summary.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryTagGroup extends BaseModel implements Serializable, Comparable {
    public String name = "";
    public ArrayList<String> toBuyTagIds = new ArrayList<>();
    public int sortOrder = 0;
    public String objectId = "";
    public String iconUrl = "";

    public DeliveryTagGroup() {
    }

    public DeliveryTagGroup(JSONObject json) {
        super(json);

        try {
            name = json.getString("name");
        } catch (Exception e) {
        }
        try {
            // The URL comes from a nested "icon" object; if that object or its url is missing,
            // iconUrl stays empty.
            iconUrl = json.getJSONObject("icon").getString("url");
        } catch (Exception e) {
        }
        try {
            // The first entry that cannot be read ends the loop, and the ids read before it are
            // kept.
            JSONArray jc = json.getJSONArray("toBuyTags");
            for (int i = 0; i < jc.length(); i++) {
                String tagId = jc.getString(i);
                toBuyTagIds.add(tagId);

            }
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
        // The cast throws for an object that is not a DeliveryTagGroup. With sortOrder 1 and 4 the
        // result is -3, so this group comes first.
        DeliveryTagGroup tag2 = (DeliveryTagGroup)another;
        return this.sortOrder - tag2.sortOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (DeliveryTagGroup.class.isInstance(o)) {
            // Null and objects of other types fall through to the inherited equals, because
            // isInstance is false for them.
            return ((DeliveryTagGroup) o).objectId.equals(objectId);
        }
        return super.equals(o);
    }

    @Override
    public String getObjectId() {
        return objectId;
    }


}
