/*
 * Models the single sub-level product chosen under an order line, with its own id, prices and
 * customizations. DeliveryOrderProduct builds it from the first element of its
 * sublevelToBuyStoreProducts array, writes it through toCompactJson or toDetailedJson, and checks
 * its id to tell whether a sub-level is chosen at all.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blank toBuyStoreProductId marks that no sub-level is chosen; the default constructor produces
 * exactly that state.
 */
public class DeliveryOrderSubLevelProduct implements Serializable {
    public String name;
    public int basicPrice;
    public int sellingPrice;
    public String toBuyStoreProductId;
    public ArrayList<DeliveryOrderProductOption> customizations;
    public DeliveryStoreProduct storeProduct;
    public int dailySupply;
    public boolean hasDailySupply;
    public List<String> orderTypes;
    public boolean isMeetRequiredConditions;

    /**
     * All references start non-null, so the parent's id checks and size comparisons need no null
     * guards.
     */
    public DeliveryOrderSubLevelProduct() {
        name = "";
        basicPrice = 0;
        sellingPrice = 0;
        toBuyStoreProductId = "";
        customizations = new ArrayList<>();
        storeProduct = new DeliveryStoreProduct();
        dailySupply = 0;
        hasDailySupply = false;
        orderTypes = new ArrayList<>();
        isMeetRequiredConditions = false;
    }

    /**
     * Each key is parsed in its own try, so missing or mistyped keys leave their defaults.
     * storeProduct and isMeetRequiredConditions are never set from JSON, and hasDailySupply turns
     * true only when dailySupply reads as an int.
     */
    public DeliveryOrderSubLevelProduct(JSONObject response) {
        name = "";
        basicPrice = 0;
        sellingPrice = 0;
        toBuyStoreProductId = "";
        customizations = new ArrayList<>();
        storeProduct = new DeliveryStoreProduct();
        dailySupply = 0;
        hasDailySupply = false;
        orderTypes = new ArrayList<>();
        isMeetRequiredConditions = false;
        try {
            this.name = response.getString("name");
        } catch (Exception e) {}

        try {
            this.basicPrice = response.getInt("basicPrice");
        } catch (Exception e) {}

        try {
            this.sellingPrice = response.getInt("sellingPrice");
        } catch (Exception e) {}

        try {
            this.toBuyStoreProductId = response.getString("toBuyStoreProductId");
        } catch (Exception e) {}

        try {
            JSONArray storeProductCustomization = response.getJSONArray("customizations");

            // A failing option ends the loop, and the options parsed before it are kept.
            for (int i = 0; i < storeProductCustomization.length(); i++) {
                DeliveryOrderProductOption customization = new DeliveryOrderProductOption(storeProductCustomization.getJSONObject(i));
                this.customizations.add(customization);
            }
        } catch (Exception e) {}

        try {
            this.dailySupply = response.getInt("dailySupply");
            this.hasDailySupply = true;
        } catch (Exception e) {
            this.hasDailySupply = false;
        }

        try {
            JSONArray orderTypesResponse = response.getJSONArray("orderTypes");
            for (int i = 0; i < orderTypesResponse.length(); i++) {
                orderTypes.add(orderTypesResponse.getString(i));
            }
        } catch (Exception e) {}
    }

    /**
     * Sends only the id and the compact options; name and prices are not written.
     */
    public JSONObject toCompactJson() {
        JSONObject productData = new JSONObject();

        try {
            productData.put("toBuyStoreProductId", this.toBuyStoreProductId);

            // customizations
            JSONArray customizations = new JSONArray();
            for (int i = 0; i < this.customizations.size(); i++) {
                DeliveryOrderProductOption option = this.customizations.get(i);
                customizations.put(option.toCompactJson());
            }
            productData.put("customizations", customizations);


        } catch (JSONException e) {
            // error occur
        }

        return productData;
    }

    /**
     * Adds the name to the compact fields and writes each option in detailed form; prices are
     * still left out.
     */
    public JSONObject toDetailedJson() {
        JSONObject productData = new JSONObject();

        try {
            productData.put("name", this.name);
            productData.put("toBuyStoreProductId", this.toBuyStoreProductId);

            // customizations
            JSONArray customizations = new JSONArray();
            for (int i = 0; i < this.customizations.size(); i++) {
                DeliveryOrderProductOption option = this.customizations.get(i);
                customizations.put(option.toDetailedJson());
            }
            productData.put("customizations", customizations);


        } catch (JSONException e) {
            // error occur
        }

        return productData;
    }

    /**
     * Compares name, both prices and id, then the options in list order, and stops at the first
     * difference; dailySupply, orderTypes and storeProduct are not part of equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DeliveryOrderSubLevelProduct)) {
            return false;
        }

        DeliveryOrderSubLevelProduct product = (DeliveryOrderSubLevelProduct) obj;

        if (!product.name.equals(this.name)) {
            return false;
        }

        if (product.basicPrice != this.basicPrice) {
            return false;
        }

        if (product.sellingPrice != this.sellingPrice) {
            return false;
        }

        if (!product.toBuyStoreProductId.equals(this.toBuyStoreProductId)) {
            return false;
        }


        // Sizes are checked first so that get(i) on the other list stays in range during the loop.
        if (product.customizations.size() != this.customizations.size()) {
            return false;
        }

        for (int i = 0; i < this.customizations.size(); i++) {
            if (!this.customizations.get(i).equals(product.customizations.get(i))) {
                return false;
            }
        }


        return true;
    }

}
