/*
 * Pairs an ingredient name with the origin strings read from JSON.
 */
package com.norladex.comCommunity.model.delivery;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IngredientOrigin implements Serializable{

    public ArrayList<String> originList = new ArrayList<>();
    public String ingredient = "";

    public IngredientOrigin() {
    }

    public IngredientOrigin(JSONObject json){
        try {ingredient = json.getString("ingredient");} catch (Exception e) {}
        try {
            // A missing "origin" key leaves the list empty; the first unreadable entry ends the
            // loop, and earlier origins are kept.
            if (json.has("origin")) {
                JSONArray originArr = json.getJSONArray("origin");
                for (int i = 0; i < originArr.length(); i++) {
                    originList.add(originArr.getString(i));
                }
            }
        } catch (Exception e) {}
    }
}
