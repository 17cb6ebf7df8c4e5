/*
 * Holds a points discount read from JSON: its value, the points it needs, and whether the user has
 * enough. Each key is read in its own try, so a missing or mistyped key keeps its default of 0 or
 * false.
 */
package app.points.discount;

import org.json.JSONObject;

public class PointsDiscount {
    public int value = 0;
    public int requiredDiscountPoints = 0;
    public boolean hasEnoughPoints = false;
    public PointsDiscount(JSONObject pointsDiscountJson){
        try{
            pointsDiscountJson.getInt("userPoints");
        }catch(Exception e){

        } try{
            pointsDiscountJson.getInt("availableAmount");
        }catch(Exception e){

        }
        try{
            value = pointsDiscountJson.getInt("value");
        }catch(Exception e){

        }
        try{
            requiredDiscountPoints = pointsDiscountJson.getInt("requiredDiscountPoints");
        }catch(Exception e){

        }
        try{
            hasEnoughPoints = pointsDiscountJson.getBoolean("hasEnoughPoints");
        }catch(Exception e){

        }
    }

    /**
     * Leaves every field at its default.
     */
    public PointsDiscount(){

    }
}
