/*
 * Models one line of a delivery order: a product id, a quantity, prices, a free-text comment, the
 * chosen customizations and at most one chosen sub-level product, built from
 * DeliveryOrderProductOption and DeliveryOrderSubLevelProduct. The JSON constructor reads server
 * JSON field by field. The line is written back either as compact JSON (ids, counts, comment) or
 * as detailed JSON (adding names and prices), and the nested types produce their own parts of
 * each. addProduct and addProductCopy keep a cart list in which identical choices are merged by
 * summing counts instead of adding a second line.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so that addProductCopy can deep-copy it through object streams; every referenced
 * field type must also be serializable, or writeObject throws NotSerializableException.
 */
public class DeliveryOrderProduct implements Serializable {
    public String name;
    public int basicPrice;
    public int sellingPrice;
    public String toBuyStoreProductId;
    public int count;
    public String toBuyStoreObjectId;
    public String productComment;
    /**
     * Holds an empty sub-level product with a blank id when none is chosen, so serializers, the
     * merge check and equals test its id rather than a null reference.
     */
    public DeliveryOrderSubLevelProduct selectedSubLevelToBuyStoreProduct;
    public ArrayList<DeliveryOrderProductOption> customizations;
    public ArrayList<ServiceTime> supplyPeriodList;
    public DeliveryStoreProduct storeProduct;
    /**
     * hasCalories separates a real 0 from an absent value; only the JSON constructor, setCalories
     * and the copy constructor can set it true.
     */
    public double calories;
    public boolean hasCalories;
    public boolean isLike;
    public boolean hasIsLike;
    /**
     * Like calories, dailySupply is paired with hasDailySupply, which only the JSON constructor
     * sets, once getInt succeeds.
     */
    public int dailySupply;
    public boolean hasDailySupply;
    public List<String> orderTypes;
    public ArrayList<DeliveryMenuTag> menuTagList;
    public String mealTitle;

    /**
     * Every reference field starts non-null (empty strings, empty lists, empty nested objects),
     * because the merge, serializers and equals call methods on these fields without null checks.
     */
    public DeliveryOrderProduct() {
        name = "";
        basicPrice = 0;
        sellingPrice = 0;
        toBuyStoreProductId = "";
        toBuyStoreObjectId = "";
        productComment = "";
        selectedSubLevelToBuyStoreProduct = new DeliveryOrderSubLevelProduct();
        customizations = new ArrayList<>();
        supplyPeriodList = new ArrayList<>();
        storeProduct = new DeliveryStoreProduct();
        calories = 0;
        count = 0;
        hasCalories = false;
        isLike = false;
        hasIsLike = false;
        dailySupply = 0;
        hasDailySupply = false;
        orderTypes = new ArrayList<>();
        menuTagList = new ArrayList<>();
        mealTitle = "";
    }

    /**
     * Merges newProduct into an existing line only if that line has the same product id, equal
     * customizations position by position, the same sub-level id with equal sub-level
     * customizations, and the same comment. In that case only the existing count grows (2 plus 3
     * gives 5) and newProduct itself is not stored. Otherwise newProduct is appended by reference,
     * so later changes to it show in the list.
     */
    public static void addProduct(List<DeliveryOrderProduct> products, DeliveryOrderProduct newProduct) {
        boolean insideLoopCustomization = true;
        boolean insideLoopSubLevel = true;

        List<DeliveryOrderProductOption> newCustomizations = newProduct.customizations;
        for (int index = 0; index < products.size(); index++) {
            DeliveryOrderProduct product = products.get(index);

            // Reset for each candidate line: with zero customizations the loop below never runs,
            // so a false left over from an earlier candidate would wrongly block a match.
            insideLoopCustomization = true;
            insideLoopSubLevel = true;
            if (product.toBuyStoreProductId.equals(newProduct.toBuyStoreProductId)) {
                List<DeliveryOrderProductOption> customizations = product.customizations;
                // Differing customization counts rule this line out at once; equal counts also
                // keep get(i) on the new list in range.
                if (customizations.size() != newCustomizations.size())
                    continue;
                for (int i = 0; i < customizations.size(); i++) {
                    insideLoopCustomization = customizations.get(i).equals(newCustomizations.get(i));
                    if (!insideLoopCustomization) {
                        break;
                    }
                }
                if (insideLoopCustomization) {
                    DeliveryOrderSubLevelProduct subLevelProduct = product.selectedSubLevelToBuyStoreProduct;
                    DeliveryOrderSubLevelProduct newSubLevelProduct = newProduct.selectedSubLevelToBuyStoreProduct;
                    // A line with no chosen sub-level has a blank id, so two such lines pass this
                    // check and the empty loop leaves the flag true.
                    if (subLevelProduct.toBuyStoreProductId.equals(newSubLevelProduct.toBuyStoreProductId) &&
                            subLevelProduct.customizations.size() == newSubLevelProduct.customizations.size()) {
                        for (int i = 0; i < subLevelProduct.customizations.size(); i++) {
                            insideLoopSubLevel = subLevelProduct.customizations.get(i).equals(newSubLevelProduct.customizations.get(i));
                            if (!insideLoopSubLevel) {
                                break;
                            }
                        }
                        if (insideLoopSubLevel) {
                            // The comment is compared last, so the same choices with a different
                            // note stay separate lines.
                            if (product.productComment.equals(newProduct.productComment)) {
                                product.count += newProduct.count;
                                return;
                            }
                        }
                    }
                }
            }
        }
        products.add(newProduct);

    }

    /**
     * Uses the same matching as addProduct, but an unmatched product is appended as a deep copy,
     * so the caller can keep editing newProduct without changing the cart. It returns the same
     * list instance it was given, mutated in either case.
     */
    public static List<DeliveryOrderProduct> addProductCopy(List<DeliveryOrderProduct> products, DeliveryOrderProduct newProduct) {
        List<DeliveryOrderProductOption> newCustomizations = newProduct.customizations;
        for (int index = 0; index < products.size(); index++) {
            DeliveryOrderProduct product = products.get(index);

            if (product.toBuyStoreProductId.equals(newProduct.toBuyStoreProductId)) {
                List<DeliveryOrderProductOption> customizations = product.customizations;
                if (customizations.size() != newCustomizations.size())
                    continue;
                // Stays true when there are no customizations, so two plain lines of the same
                // product can still merge.
                Boolean toContinue = true;
                for (int i = 0; i < customizations.size(); i++) {
                    toContinue = customizations.get(i).equals(newCustomizations.get(i));
                    if (!toContinue)
                        break;
                }
                if (toContinue) {
                    DeliveryOrderSubLevelProduct subLevelProduct = product.selectedSubLevelToBuyStoreProduct;
                    DeliveryOrderSubLevelProduct newSubLevelProduct = newProduct.selectedSubLevelToBuyStoreProduct;
                    if (subLevelProduct.toBuyStoreProductId.equals(newSubLevelProduct.toBuyStoreProductId) &&
                            subLevelProduct.customizations.size() == newSubLevelProduct.customizations.size()) {
                        for (int i = 0; i < subLevelProduct.customizations.size(); i++) {
                            toContinue = subLevelProduct.customizations.get(i).equals(newSubLevelProduct.customizations.get(i));
                            if (!toContinue)
                                break;
                        }
                        if (toContinue) {
                            if (product.productComment.equals(newProduct.productComment)) {
                                // The match mutates the line already in the list; newProduct is
                                // left unchanged and not stored.
                                product.count += newProduct.count;
                                return products;
                            }
                        }
                    }
                }
            }
        }
        // Deep copy through serialization
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        ObjectInputStream inputStream = null;
        try {
            // The whole object graph, including options, sub-level and store product, is written
            // to memory and read back as new objects; any IOException or ClassNotFoundException is
            // rethrown wrapped in RuntimeException.
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(newProduct);
            oos.flush();
            inputStream = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            newProduct = (DeliveryOrderProduct) inputStream.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the ObjectOutputStream also closes the byte stream under it.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                }
            }
        }

        // The deserialized copy, not the caller's object, goes into the list.
        products.add(newProduct);
        return products;
    }


    /**
     * Each key is read in its own try block, so a missing or mistyped key leaves only that field
     * at the default set above, and parsing goes on. The key "comment" fills productComment;
     * toBuyStoreObjectId, storeProduct, supplyPeriodList, menuTagList and isLike are not read and
     * keep their defaults.
     */
    public DeliveryOrderProduct(JSONObject response) {
        name = "";
        basicPrice = 0;
        sellingPrice = 0;
        toBuyStoreProductId = "";
        toBuyStoreObjectId = "";
        productComment = "";
        selectedSubLevelToBuyStoreProduct = new DeliveryOrderSubLevelProduct();
        customizations = new ArrayList<>();
        supplyPeriodList = new ArrayList<>();
        storeProduct = new DeliveryStoreProduct();
        calories = 0;
        hasCalories = false;
        isLike = false;
        hasIsLike = false;
        dailySupply = 0;
        hasDailySupply = false;
        orderTypes = new ArrayList<>();
        menuTagList = new ArrayList<>();
        mealTitle = "";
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
            this.count = response.getInt("count");
        } catch (Exception e) {}

        try {
            this.productComment = response.getString("comment");
        } catch (Exception e) {}

        try {
            // Only the first array element is used, which matches the one-element array the
            // serializers write; an empty array leaves the blank sub-level in place.
            if (response.has("sublevelToBuyStoreProducts")) {
                JSONArray sublevelToBuyStoreProduct = response.getJSONArray("sublevelToBuyStoreProducts");
                if (sublevelToBuyStoreProduct.length() > 0) {
                    this.selectedSubLevelToBuyStoreProduct = new DeliveryOrderSubLevelProduct(sublevelToBuyStoreProduct.getJSONObject(0));
                }
            }
        } catch (Exception e) {
            // A malformed entry falls back to a blank sub-level, so the id checks elsewhere still
            // see an empty string rather than a half-filled object.
            this.selectedSubLevelToBuyStoreProduct = new DeliveryOrderSubLevelProduct();
        }

        try {
            JSONArray storeProductCustomization = response.getJSONArray("customizations");

            // An element that fails to parse ends the loop, and the options added before it are
            // kept.
            for (int i = 0; i < storeProductCustomization.length(); i++) {
                DeliveryOrderProductOption customization = new DeliveryOrderProductOption(storeProductCustomization.getJSONObject(i));
                this.customizations.add(customization);
            }
        } catch (Exception e) {}

        try {
            // The flag is raised only after getDouble succeeds, so a missing key gives calories 0
            // with hasCalories false.
            this.calories = response.getDouble("calories");
            this.hasCalories = true;
        } catch (Exception e) {
            this.hasCalories = false;
        }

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

        try {
            this.mealTitle = response.getString("mealTitle");
        } catch (Exception e) {}
    }

    /**
     * Copies name, ids, prices, count, comment and calories, and gives each customization a new
     * DeliveryOrderProductOption. The sub-level product, store product, daily supply, order types,
     * tags and meal title keep the defaults assigned above.
     */
    public DeliveryOrderProduct(DeliveryOrderProduct product) {
        basicPrice = 0;
        sellingPrice = 0;
        toBuyStoreProductId = "";
        toBuyStoreObjectId = "";
        count = 0;
        productComment = "";
        selectedSubLevelToBuyStoreProduct = new DeliveryOrderSubLevelProduct();
        customizations = new ArrayList<>();
        supplyPeriodList = new ArrayList<>();
        storeProduct = new DeliveryStoreProduct();
        calories = 0;
        hasCalories = false;
        isLike = false;
        hasIsLike = false;
        dailySupply = 0;
        hasDailySupply = false;
        orderTypes = new ArrayList<>();
        menuTagList = new ArrayList<>();
        mealTitle = "";
        this.name = product.name;
        this.basicPrice = product.basicPrice;
        this.sellingPrice = product.sellingPrice;
        this.toBuyStoreProductId = product.toBuyStoreProductId;
        this.toBuyStoreObjectId = product.toBuyStoreObjectId;
        this.count = product.count;
        this.productComment = product.productComment;


        // New option objects, so adding or removing options on this copy leaves the source's list
        // as it was.
        for (DeliveryOrderProductOption c : product.customizations) {
            this.customizations.add(new DeliveryOrderProductOption(c));
        }
        // Calories are copied with their fraction: 12.7 calories stays 12.7.
        this.calories = product.calories;
        this.hasCalories = product.hasCalories;
    }

    /**
     * Writes only what identifies the order line: product id, count, comment and compact options.
     * A JSONException from put stops the filling, and the partly built object is still returned.
     */
    public JSONObject toCompactJson() {
        JSONObject productData = new JSONObject();

        try {
            productData.put("toBuyStoreProductId", this.toBuyStoreProductId);
            productData.put("count", this.count);
            productData.put("comment", productComment);

            // customizations
            JSONArray customizations = new JSONArray();
            for (int i = 0; i < this.customizations.size(); i++) {
                DeliveryOrderProductOption option = this.customizations.get(i);
                customizations.put(option.toCompactJson());
            }
            productData.put("customizations", customizations);


            // sub level products
            DeliveryOrderSubLevelProduct subLevelProduct = this.selectedSubLevelToBuyStoreProduct;
            // A blank id means no sub-level is chosen, so the key is left out entirely; when
            // present it is a one-element array, the shape the JSON constructor reads back.
            if (!subLevelProduct.toBuyStoreProductId.isEmpty()) {
                JSONArray subLevelProducts = new JSONArray();
                subLevelProducts.put(subLevelProduct.toCompactJson());

                productData.put("sublevelToBuyStoreProducts", subLevelProducts);
            }
        } catch (JSONException e) {
            // error occur
        }

        return productData;
    }


    /**
     * Adds name and both prices to the compact fields, and asks each option and the sub-level for
     * their detailed form, which adds titles, names and add-on costs.
     */
    public JSONObject toDetailedJson() {
        JSONObject productData = new JSONObject();

        try {
            productData.put("toBuyStoreProductId", this.toBuyStoreProductId);
            productData.put("name", this.name);
            productData.put("count", this.count);
            productData.put("basicPrice", this.basicPrice);
            productData.put("sellingPrice", this.sellingPrice);
            productData.put("comment", productComment);

            // customizations
            JSONArray customizations = new JSONArray();
            for (int i = 0; i < this.customizations.size(); i++) {
                DeliveryOrderProductOption option = this.customizations.get(i);
                customizations.put(option.toDetailedJson());
            }
            productData.put("customizations", customizations);


            // sub level products
            DeliveryOrderSubLevelProduct subLevelProduct = this.selectedSubLevelToBuyStoreProduct;
            if (!subLevelProduct.toBuyStoreProductId.isEmpty()) {
                JSONArray subLevelProducts = new JSONArray();
                subLevelProducts.put(subLevelProduct.toDetailedJson());

                productData.put("sublevelToBuyStoreProducts", subLevelProducts);
            }
        } catch (JSONException e) {
            // error occur
        }

        return productData;
    }

    /**
     * Setting the value here also raises hasCalories, so a value of 0 still counts as present.
     */
    public void setCalories(double calories) {
        this.calories = calories;
        this.hasCalories = true;
    }

    /**
     * Compares field by field and returns at the first difference. Count, name, prices and
     * toBuyStoreObjectId are all included, so two lines that addProduct would merge, for example
     * with counts 1 and 2, are not equal here. Options are compared in list order with
     * DeliveryOrderProductOption.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DeliveryOrderProduct)) {
            return false;
        }

        DeliveryOrderProduct product = (DeliveryOrderProduct) obj;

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

        if (product.count != this.count) {
            return false;
        }

        if (!product.toBuyStoreObjectId.equals(this.toBuyStoreObjectId)) {
            return false;
        }

        if (!product.productComment.equals(this.productComment)) {
            return false;
        }


        if (product.customizations.size() != this.customizations.size()) {
            return false;
        }

        for (int i = 0; i < this.customizations.size(); i++) {
            if (!this.customizations.get(i).equals(product.customizations.get(i))) {
                return false;
            }
        }

        // sub level products
        DeliveryOrderSubLevelProduct thisSubLevelProduct = this.selectedSubLevelToBuyStoreProduct;
        // The sub-level is compared only by id and options, not through
        // DeliveryOrderSubLevelProduct.equals, so its name and prices do not matter here.
        DeliveryOrderSubLevelProduct objSubLevelProduct = product.selectedSubLevelToBuyStoreProduct;

        // compare product id of obj to this
        if (!objSubLevelProduct.toBuyStoreProductId.equals(thisSubLevelProduct.toBuyStoreProductId)) {
            return false;
        }

        // compare the amount of customizations
        if (objSubLevelProduct.customizations.size() != thisSubLevelProduct.customizations.size()) {
            return false;
        }

        for (int i = 0; i < thisSubLevelProduct.customizations.size(); i++) {
            if (!thisSubLevelProduct.customizations.get(i).equals(product.selectedSubLevelToBuyStoreProduct.customizations.get(i))) {
                return false;
            }
        }

        return true;
    }


}
