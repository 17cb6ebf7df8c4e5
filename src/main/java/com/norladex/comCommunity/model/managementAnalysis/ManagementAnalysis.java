/*
 * Parses a store analytics JSON object into review counts, a five-slot star histogram, per-product
 * sales and per-product like counts. It then merges sales and likes by productId into
 * mergedProductItemList. The merge step runs last because it reads both parsed collections. Every
 * section sits in its own try, so a missing or malformed part leaves only that part at its
 * default.
 */
package com.norladex.comCommunity.model.managementAnalysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagementAnalysis implements Serializable{
    public int commentaryCount = 0;
    public int favoriteStoreCount = 0;
    public double averageStarCount = 0;
    /**
     * Slot i holds the count for i+1 stars, so slot 0 is one star and slot 4 is five stars.
     */
    public int[] eachStarCountArray = new int[5];
    public ArrayList<MergedProductItem> mergedProductItemList = new ArrayList<>();
    public HashMap<String, ProductIsLike> productIsLikeMap = new HashMap<>();
    /**
     * Insertion order is kept, so the merged list follows the order of the "orderProductSales"
     * array.
     */
    public LinkedHashSet<OrderProductSales> orderProductSalesSet = new LinkedHashSet<>();

    public ManagementAnalysis() {}

    /**
     * Sums four-star and five-star counts; {"4":3,"5":7} gives 10.
     */
    public int getHighStarCount() {
        return  eachStarCountArray[3] + eachStarCountArray[4];
    }

    public ManagementAnalysis(JSONObject jsonObject) {
        try {
            commentaryCount = jsonObject.getInt("commentaryCount");
        } catch (Exception e) { }
        try {
            averageStarCount = jsonObject.getDouble("averageStarCount");
        } catch (Exception e) { }
        try {
            favoriteStoreCount = jsonObject.getInt("favoriteStoreCount");
        } catch (Exception e) { }

        try {
            JSONObject starCountJson = jsonObject.getJSONObject("eachStarCount");
            // Looks up keys "1" to "5"; absent keys leave their slot at 0.
            for (int i = 0; i < eachStarCountArray.length; i++) {
                if (starCountJson.has(String.valueOf(i+1)))
                    eachStarCountArray[i] = starCountJson.getInt(String.valueOf(i+1));
            }
        } catch (Exception e) { }

        try {
            // A bad entry stops the loop, and entries parsed before it remain in the set.
            JSONArray orderProductSalesArray = jsonObject.getJSONArray("orderProductSales");
            for (int i = 0; i < orderProductSalesArray.length(); i++) {
                JSONObject orderProductSalesJsonObject = orderProductSalesArray.getJSONObject(i);
                orderProductSalesSet.add(new OrderProductSales(orderProductSalesJsonObject));
            }
        } catch (Exception e) { }

        try {
            JSONArray productIsLikeArray = jsonObject.getJSONArray("productIsLikeArray");
            for (int i = 0; i < productIsLikeArray.length(); i++) {
                JSONObject productIsLikeJsonObject = productIsLikeArray.getJSONObject(i);
                ProductIsLike productIsLike = new ProductIsLike(productIsLikeJsonObject);
                // A later entry with the same productId replaces an earlier one.
                productIsLikeMap.put(productIsLike.productId, productIsLike);
            }
        } catch (Exception e) { }

        try {
            // Only products with sales become merged rows; a sold product with no like entry keeps
            // 0 likes and 0 dislikes, and like entries without sales are left out.
            for (OrderProductSales orders : orderProductSalesSet) {
                MergedProductItem fusedProductItem = new MergedProductItem();
                fusedProductItem.productId = orders.productId;
                fusedProductItem.salesVolume = orders.salesVolume;
                fusedProductItem.productName = orders.productName;
                if (productIsLikeMap.containsKey(fusedProductItem.productId)) {
                    ProductIsLike productIsLike = productIsLikeMap.get(fusedProductItem.productId);
                    fusedProductItem.likeCount = productIsLike.likeCount;
                    fusedProductItem.dislikeCount = productIsLike.dislikeCount;
                }
                mergedProductItemList.add(fusedProductItem);
            }
        } catch (Exception e) { }

    }
}
