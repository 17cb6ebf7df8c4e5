/*
 * Represents a colored store tag with color, title and description strings and a type enum, parsed
 * from JSON after the BaseModel fields. A missing string key prints a stack trace and leaves that
 * field null; an unknown or missing type becomes none.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreColorTags extends BaseModel implements Serializable{
    public enum StoreColorTagType {
        blue,
        green,
        purple,
        red,
        yellow,
        none,
    }

    /**
     * These fields have no initializer, so the no-arg constructor leaves them null.
     */
    public String color;
    public String title;
    public String description;
    public StoreColorTagType type = StoreColorTagType.none;

    public StoreColorTags() {

    }

    public StoreColorTags(JSONObject obj){
        super(obj);
        try{
            this.color = obj.getString("color");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            this.title = obj.getString("title");
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            this.description = obj.getString("description");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            this.type = StoreColorTagType.valueOf(obj.getString("type"));
        }catch (Exception e){

            this.type = StoreColorTagType.none;
        }
    }
}
