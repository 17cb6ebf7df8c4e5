/*
 * Builds a delivery region from JSON: name, announce and objectId strings, two lists of
 * ServiceTime windows, shipment options, store and shipment discounts, phones, visible store tags,
 * expected gaps and distance stages. The JSON constructor first passes data to BaseModel, then
 * fills each member from its own key inside its own try block, so an absent or malformed key
 * leaves only that member at its initial value. Nested entries become ServiceTime,
 * DeliveryShipment, DeliveryDiscount and ShipmentDistanceStage objects through their own
 * constructors or factory.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.shipment.ShipmentDistanceStage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryRegion extends BaseModel implements Serializable{
    public String name = "";
    public String announce = "";
    public String objectId = "";

    public ArrayList<ServiceTime> serviceTimes = new ArrayList<>();
    public ArrayList<ServiceTime> notServiceIn = new ArrayList<>();
    public ArrayList<DeliveryShipment> shipments = new ArrayList<>();
    public ArrayList<DeliveryDiscount> storeDiscounts = new ArrayList<>();
    public ArrayList<DeliveryDiscount> shipmentDiscounts = new ArrayList<>();
    public ArrayList<String> phones = new ArrayList<>();
    public HashSet<String> visibleStoreTags = new HashSet<>();
    public ArrayList<Integer> expectedGaps = new ArrayList<>();
    public ArrayList<ShipmentDistanceStage> shipmentMultiDistanceStages = new ArrayList<>();
    /**
     * adminShipment is never read from JSON here; every constructor leaves it a default
     * DeliveryShipment with an empty title and value 0.
     */
    public DeliveryShipment adminShipment = new DeliveryShipment();
    /**
     * This field and canUseCashPaymentOverThreshold have no initialiser, so they stay 0 and false
     * unless the JSON supplies them.
     */
    public int shipmentChangeNum;
    public boolean canUseCashPaymentOverThreshold;
    public String landingPageType = "";

    public DeliveryRegion(JSONObject data) {
        super(data);

        // name also checks has, so an absent key yields an empty string without going through the
        // catch.
        try {
            this.name = data.has("name") ? data.getString("name") : "";
        }catch (Exception ignored){

        }

        try {
            this.announce = data.getString("announce");
        }catch (Exception ignored){
        }

        try {
            this.objectId = data.getString("objectId");
        }catch (Exception ignored){
        }
        // For each list the loop runs inside the try, so a bad entry stops the loop but keeps what
        // came before it: with three serviceTimes entries whose second is a number, getJSONObject
        // throws at index 1 and serviceTimes holds only the first ServiceTime. A missing array
        // leaves the list empty.
        try {
            JSONArray array = data.getJSONArray("serviceTimes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                this.serviceTimes.add(new ServiceTime(entry));
            }
        } catch (Exception ignored) {
        }
        try {
            JSONArray array = data.getJSONArray("notServiceIn");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                this.notServiceIn.add(new ServiceTime(entry));
            }
        } catch (Exception ignored) {
        }


        try {
            JSONArray array = data.getJSONArray("shipments");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                DeliveryShipment item = new DeliveryShipment(entry);
                this.shipments.add(item);
            }
        } catch (Exception ignored) {
        }


        try {
            JSONArray array = data.getJSONArray("storeDiscounts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // Store and shipment discounts go through the same DeliveryDiscount.fromJson call
                // and differ only in the array key they come from.
                DeliveryDiscount discount = DeliveryDiscount.fromJson(entry);
                this.storeDiscounts.add(discount);
            }
        } catch (Exception ignored) {
        }


        try {
            JSONArray array = data.getJSONArray("shipmentDiscounts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                DeliveryDiscount discount = DeliveryDiscount.fromJson(entry);
                this.shipmentDiscounts.add(discount);
            }
        } catch (Exception ignored) {
        }

        try {
            JSONArray array = data.getJSONArray("visibleStoreTags");
            for (int i = 0; i < array.length(); i++) {
                String item = array.getString(i);
                // visibleStoreTags is a HashSet, so repeated tags collapse to one and their JSON
                // order is lost.
                this.visibleStoreTags.add(item);
            }
        } catch (Exception ignored) {
        }


        try {
            JSONArray array = data.getJSONArray("expectedGaps");
            for (int i = 0; i < array.length(); i++) {
                Integer item = array.getInt(i);
                this.expectedGaps.add(item);
            }
        } catch (Exception ignored) {
        }

        try {
            JSONArray array = data.getJSONArray("shipmentMultiDistanceStages");
            for(int i=0;i<array.length();i++){
                this.shipmentMultiDistanceStages.add(new ShipmentDistanceStage(array.getJSONObject(i)));
            }
        } catch (Exception ignored) {
        }

        try {
            JSONArray array = data.getJSONArray("phones");
            for (int i = 0; i < array.length(); i++) {
                String item = array.getString(i);
                this.phones.add(item);
            }
        } catch (Exception ignored) {
        }

        try {
            this.shipmentChangeNum = data.getInt("shipmentChangeNum");
        }catch (Exception e){
        }

        try {
            this.canUseCashPaymentOverThreshold = data.getBoolean("canUseCashPaymentOverThreshold");
        }catch (Exception ignored){
        }

        try {
            this.landingPageType = data.getString("landingPageType");
        }catch (Exception ignored){
        }
    }

    /**
     * Returns the objectId read by the JSON constructor, an empty string when the key was absent
     * or the empty constructor was used.
     */
    @Override
    public String getObjectId() {
        return objectId;
    }

    /**
     * Leaves every list empty and every scalar at its initial value, and passes no data to
     * BaseModel.
     */
    public DeliveryRegion() {
    }
}
