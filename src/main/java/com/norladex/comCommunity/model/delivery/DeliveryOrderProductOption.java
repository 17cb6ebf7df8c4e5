/*
 * Represents one customization group on an order line or sub-level product: its title, the chosen
 * items with their counts, the select type and an id. It is filled from server JSON and written
 * back as compact JSON (id plus item names and counts) or detailed JSON (adding the title and each
 * item's add-on cost). Its equals decides whether two cart lines carry the same choices when they
 * are merged.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must stay Serializable, along with every item it holds, because DeliveryOrderProduct deep-copies
 * whole lines through object streams.
 */
public class DeliveryOrderProductOption implements Serializable {
    public DeliveryStoreProductOption.SelectType selectType;
    public String title;
    public List<MultiOptionItem> items;
    public int quantityMin;
    public int quantityMax;
    public boolean isRepeatable;
    public String toBuyCustomizationItemId;
    public boolean isMeetRequiredConditions;

    public DeliveryOrderProductOption() {
        selectType = DeliveryStoreProductOption.SelectType.single;
        title = "";
        items = new ArrayList<>();
        quantityMin = 0;
        quantityMax = 0;
        isRepeatable = false;
        toBuyCustomizationItemId = "";
        isMeetRequiredConditions = false;
    }

    /**
     * Reads title, items, id and selectType, each in its own try, so a bad key leaves only that
     * field at its default. The quantity limits, isRepeatable and isMeetRequiredConditions are
     * never read from JSON.
     */
    public DeliveryOrderProductOption(JSONObject response) {
        selectType = DeliveryStoreProductOption.SelectType.single;
        title = "";
        items = new ArrayList<>();
        quantityMin = 0;
        quantityMax = 0;
        isRepeatable = false;
        toBuyCustomizationItemId = "";
        isMeetRequiredConditions = false;
        try {
            this.title = response.getString("title");
        } catch (Exception e) {}

        try {
            JSONArray items = response.getJSONArray("items");

            // A failing item ends the loop, and the items added before it are kept.
            for (int i = 0; i < items.length(); i++) {
                MultiOptionItem option = new MultiOptionItem(items.getJSONObject(i));
                this.items.add(option);
            }
        } catch (Exception e) {}

        try {
            this.toBuyCustomizationItemId = response.getString("toBuyCustomizationItemId");
        } catch (Exception e) {}

        try {
            if (response.has("selectType")) {
                // valueOf needs the exact enum constant name; an unknown name throws
                // IllegalArgumentException, which the catch turns back into single, the same value
                // a missing key leaves.
                this.selectType = DeliveryStoreProductOption.SelectType.valueOf(response.getString("selectType"));
            }
        } catch (Exception e) {
            this.selectType = DeliveryStoreProductOption.SelectType.single;
        }
    }

    /**
     * Takes title, items and id from the source; selectType is reset to single and the remaining
     * fields get defaults rather than the source's values.
     */
    public DeliveryOrderProductOption(DeliveryOrderProductOption copy) {
        selectType = DeliveryStoreProductOption.SelectType.single;
        quantityMin = 0;
        quantityMax = 0;
        isRepeatable = false;
        toBuyCustomizationItemId = "";
        isMeetRequiredConditions = false;
        this.title = copy.title;
        this.items = copy.items;
        this.toBuyCustomizationItemId = copy.toBuyCustomizationItemId;
    }

    /**
     * Each item is reduced to name and count; the title and select type are left out of this form.
     */
    public JSONObject toCompactJson() {
        JSONObject customizationData = new JSONObject();

        try {
            customizationData.put("toBuyCustomizationItemId", this.toBuyCustomizationItemId);

            JSONArray toBuyCustomizationItems = new JSONArray();
            for (int j = 0; j < this.items.size(); j++) {
                MultiOptionItem item = this.items.get(j);

                JSONObject toBuyCustomizationItem = new JSONObject();
                toBuyCustomizationItem.put("name", item.name);
                toBuyCustomizationItem.put("count", item.count);

                toBuyCustomizationItems.put(toBuyCustomizationItem);
            }
            customizationData.put("items", toBuyCustomizationItems);

        } catch (JSONException e) {
            // error occur
        }

        return customizationData;
    }

    /**
     * Same shape as the compact form, plus the group title and each item's addCost.
     */
    public JSONObject toDetailedJson() {
        JSONObject customizationData = new JSONObject();

        try {
            customizationData.put("toBuyCustomizationItemId", this.toBuyCustomizationItemId);
            customizationData.put("title", this.title);

            JSONArray toBuyCustomizationItems = new JSONArray();
            for (int j = 0; j < this.items.size(); j++) {
                MultiOptionItem item = this.items.get(j);

                JSONObject toBuyCustomizationItem = new JSONObject();
                toBuyCustomizationItem.put("name", item.name);
                toBuyCustomizationItem.put("count", item.count);
                toBuyCustomizationItem.put("addCost", item.addCost);

                toBuyCustomizationItems.put(toBuyCustomizationItem);
            }
            customizationData.put("items", toBuyCustomizationItems);

        } catch (JSONException e) {
            // error occur
        }

        return customizationData;
    }

    /**
     * Ignores selectType, id and the quantity limits. Titles must match, and every item here must
     * find an item in the other list with the same name and count, in any position. For example,
     * [A×1, B×2] matches [B×2, A×1], while A×1 against A×2 fails.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DeliveryOrderProductOption)) {
            return false;
        }

        DeliveryOrderProductOption customization = (DeliveryOrderProductOption) obj;

        // compare customization titles
        if (!this.title.equals(customization.title)) {
            return false;
        }

        // With no items here the loop below would not run and would return true, so that case is
        // rejected when the other side has items.
        if (this.items.isEmpty() && !customization.items.isEmpty()) {
            return false;
        }

        // every item here must have a match by name and count in the other option
        for (MultiOptionItem item : this.items) {
            boolean equal = false;

            for (MultiOptionItem objItem : customization.items) {
                equal = item.name.equals(objItem.name) && item.count == objItem.count;

                if (equal) {
                    break;
                }
            }

            if (!equal) {
                return false;
            }
        }

        return true;
    }
}
