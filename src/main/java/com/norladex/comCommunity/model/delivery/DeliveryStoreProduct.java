/*
 * Models one menu product parsed from a JSON object and turns its customizations into order-side
 * options. The JSON constructor reads each key in its own try block, so a missing or mistyped key
 * leaves that field at its default and parsing moves on to the next key. Nested arrays become
 * FileObject images, recursively parsed sub-level products, DeliveryStoreProductOption
 * customizations, DeliveryMenuTag tags and ServiceTime supply periods. toOrderOptions asks each
 * customization, in order, to build its DeliveryOrderProductOption from the same set of selected
 * item names.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.file.FileObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryStoreProduct extends BaseModel implements Serializable {
    // MARK: - basic info
    public String name = "";
    public int basicPrice = 0;
    public String description = "";
    public String toBuyStore = "";
    public String objectId = "";
    public Boolean isSoldOut = false;
    /**
     * Filled from the JSON key "sublevelToBuyStoreProducts" (lower-case l), and each entry is
     * parsed with this same constructor.
     */
    public List<DeliveryStoreProduct> subLevelToBuyStoreProducts = new ArrayList<>();

    // MARK: - extensions
    public ArrayList<FileObject> images = new ArrayList<>();
    public ArrayList<DeliveryStoreProductOption> customizations = new ArrayList<>();
    public ArrayList<DeliveryMenuTag> productTags = new ArrayList<>();
    public ArrayList<ServiceTime> supplyPeriodList = new ArrayList<>();
    public double calories = 0.0;
    /**
     * Tells a real calorie value of 0.0 apart from an absent one; the constructor sets it together
     * with calories.
     */
    public boolean hasCalories = false;
    public double percentageOfPopular = 0.0;
    public int dailySupply = 0;
    /**
     * Tells a real dailySupply of 0 apart from a missing key, in the same way as hasCalories.
     */
    public boolean hasDailySupply = false;
    public int itemCount = 0;
    public String mealTitle = "";

    public DeliveryStoreProduct() {
    }

    public DeliveryStoreProduct(JSONObject json) {
        super(json);
        try {name = json.getString("name");} catch (Exception e) {}
        try {basicPrice = json.getInt("basicPrice");} catch (Exception e) {}
        try {description = json.getString("description");} catch (Exception e) {}
        try {toBuyStore = json.getString("toBuyStore");} catch (Exception e) {}
        try {isSoldOut = json.getBoolean("isSoldOut");} catch (Exception e) {}
        try {objectId = json.getString("objectId");} catch (Exception e) {}
        // If getDouble throws, hasCalories becomes false and calories keeps its 0.0 default,
        // because the assignment never completed.
        try {
             calories = json.getDouble("calories");
                hasCalories = true;
        } catch (Exception e) {
            hasCalories = false;
        }

        // A missing or unreadable value only prints a stack trace and leaves 0.0.
        try {
            percentageOfPopular= json.getDouble("percentageOfPopular");
        } catch (Exception e) {e.printStackTrace();}

        // For this and the following arrays, the first entry that fails to parse ends its loop,
        // and the entries added before it are kept.
        try {
            JSONArray arr = json.getJSONArray("images");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                images.add(new FileObject(obj));
            }
        } catch (Exception e) {}
        try {
            // Nesting depth follows the JSON, because each sub-product parses its own sub-level
            // list in turn.
            if (json.has("sublevelToBuyStoreProducts")) {
                JSONArray arr = json.getJSONArray("sublevelToBuyStoreProducts");
                for (int i = 0; i < arr.length(); i++){
                    subLevelToBuyStoreProducts.add(new DeliveryStoreProduct(arr.getJSONObject(i)));
                }
            }
        } catch (Exception e) {}

        try {
            JSONArray jc = json.getJSONArray("customizations");
            for (int i = 0; i < jc.length(); i++) {
                customizations.add(new DeliveryStoreProductOption(jc.getJSONObject(i)));
            }
        } catch (Exception e) {}

        try {
            if (json.has("productTags")) {
                JSONArray productTagsArray = json.getJSONArray("productTags");
                for (int i = 0; i < productTagsArray.length(); i++) {
                    productTags.add(new DeliveryMenuTag(productTagsArray.getJSONObject(i)));
                }
            }
        } catch (Exception e) {}

        try {
            JSONArray jc = json.getJSONArray("supplyPeriod");
            for (int i = 0; i < jc.length(); i++) {
                supplyPeriodList.add(new ServiceTime(jc.getJSONObject(i)));
            }
        } catch (Exception e) {}

        try {
            dailySupply = json.getInt("dailySupply");
            hasDailySupply = true;
        } catch (Exception e) {
            hasDailySupply = false;
        }
        try {mealTitle = json.getString("mealTitle");} catch (Exception e) {}
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    /**
     * Returns one order option per customization, in the same order; an empty customizations list
     * gives an empty list.
     */
    public ArrayList<DeliveryOrderProductOption> toOrderOptions(HashSet<String> selectedCustomizationItemsSet) {
        ArrayList<DeliveryOrderProductOption> optionList = new ArrayList<>();
        for (DeliveryStoreProductOption option : customizations) {
            optionList.add(option.toOrderOption(selectedCustomizationItemsSet));
        }
        return optionList;
    }
}
