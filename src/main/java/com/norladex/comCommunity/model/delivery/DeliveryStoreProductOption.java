/*
 * Models one customization group of a product, with its items, selection mode and quantity limits,
 * parsed leniently from JSON. toOrderOption copies the group into a new DeliveryOrderProductOption
 * and builds one MultiOptionItem per item. For each item it tests whether the item's name is in
 * the caller's set and passes that result as the item's boolean flag. Single-select groups give
 * the first item a starting count; multiple-select groups start every count at zero.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryStoreProductOption extends BaseModel implements Serializable {
    public SelectType selectType = SelectType.single;
    public String title = "";
    public ArrayList<OptionItem> items = new ArrayList<>();
    public int quantityMin = 0;
    public int quantityMax = 0;
    public boolean isRepeatable = false;

    public DeliveryStoreProductOption() {
    }

    public DeliveryStoreProductOption(JSONObject json) {
        super(json);
        // valueOf throws on any text other than exactly "single" or "multiple", and the catch
        // falls back to single; an absent key also leaves single.
        try {
            if (json.has("selectType"))
                selectType = SelectType.valueOf(json.getString("selectType"));
        } catch (Exception e) {selectType = SelectType.single;}
        try {title = json.getString("title");} catch (Exception e) {}
        // Items are added in array order up to the first entry that fails to parse.
        try {
            JSONArray jc = json.getJSONArray("items");
            for (int i = 0; i < jc.length(); i++) {
                items.add(new OptionItem(jc.getJSONObject(i)));
            }
        } catch (Exception e) {}
        try {quantityMin = json.getInt("quantityMin");} catch (Exception e) {}
        try {quantityMax = json.getInt("quantityMax");} catch (Exception e) {}
        try {isRepeatable = json.getBoolean("isRepeatable");} catch (Exception e) {}
    }

    /**
     * Builds a fresh order option and leaves this object unchanged.
     */
    public DeliveryOrderProductOption toOrderOption(HashSet<String> selectedCustomizationItemsSet) {
        DeliveryOrderProductOption orderProductOption = new DeliveryOrderProductOption();
        List<OptionItem> optionItemList = this.items;
        orderProductOption.selectType = this.selectType;

        ArrayList<MultiOptionItem> items = new ArrayList<>();
        // With items A, B and C and an empty set, the counts become 1, 0, 0. If A is in the set,
        // the count argument is 0 and the true flag also forces it to 0 inside MultiOptionItem, so
        // every count ends at 0.
        if (selectType == SelectType.single) {
            for (int i = 0; i < optionItemList.size(); i++) {
                boolean isSelected = selectedCustomizationItemsSet.contains(optionItemList.get(i).name);
                // the first item gets a count of 1 unless it is in the set
                items.add(new MultiOptionItem(optionItemList.get(i), !isSelected && i == 0 ? 1 : 0, isSelected));
            }
        } else if (selectType == SelectType.multiple) {
            // The two-argument MultiOptionItem constructor leaves count at 0 for each item in a
            // multiple-select group.
            for (OptionItem optionItem : optionItemList) {
                boolean selected = selectedCustomizationItemsSet.contains(optionItem.name);
                items.add(new MultiOptionItem(optionItem, selected));
            }
        }
        orderProductOption.items = items;
        orderProductOption.title = this.title;
        orderProductOption.quantityMin = this.quantityMin;
        orderProductOption.quantityMax = this.quantityMax;
        orderProductOption.isRepeatable = this.isRepeatable;
        // objectId comes from BaseModel and becomes the reference to this group on the order side.
        orderProductOption.toBuyCustomizationItemId = this.objectId;
        // Only a multiple-select group with quantityMin 0 starts as satisfied; every single-select
        // group, and any group with a positive minimum, starts unsatisfied.
        orderProductOption.isMeetRequiredConditions = (this.selectType == SelectType.multiple && this.quantityMin == 0)
                ? true : false;
        return orderProductOption;
    }

    public enum SelectType {
        single, multiple
    }
}
