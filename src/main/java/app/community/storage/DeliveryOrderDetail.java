/*
 * Builds a delivery order detail from one JSON object, reading each section in its own try block
 * so a missing or malformed section leaves that field at its default while the others still load.
 * The no-argument constructor gives the all-defaults instance used when nothing can be parsed.
 */
package app.community.storage;

import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.model.delivery.DeliveryShipment;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.serviceChargeInfo.ServiceChargeInfo;

import java.util.ArrayList;

import app.delivery.ShipmentInfo;
import app.points.discount.PointsDiscount;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryOrderDetail {

    /**
     * Lists start empty and the object fields start default-constructed, so a reader never finds
     * null here except in couponDiscount.
     */
    public ArrayList<DeliveryOrderProduct> products = new ArrayList<>();
    public ArrayList<DeliveryShipment> shipments = new ArrayList<>();
    public ArrayList<DeliveryDiscount> shipmentDiscounts = new ArrayList<>();
    public ArrayList<DeliveryDiscount> storeDiscounts = new ArrayList<>();
    /**
     * Stays null unless the data has a couponDiscount key whose value parses.
     */
    public DeliveryDiscount couponDiscount = null;

    public ShipmentInfo shipmentInfo = new ShipmentInfo();

    // 'serviceChargeInfo' 데이터가 있으면 'true', 아니면 'false'로처리
    public ServiceChargeInfo serviceChargeInfo = new ServiceChargeInfo();
    public boolean hasServiceCharge = false;

    // 포인트 사용내역
    public PointsDiscount pointsUsedInfo = new PointsDiscount();

    public DeliveryOrderDetail() { }

    public DeliveryOrderDetail(JSONObject data) {

        try {

            JSONArray jarray = data.getJSONArray("details");

            // A failing element ends this loop, but products added before it are kept; the
            // shipment and discount loops below behave the same way.
            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobj = jarray.getJSONObject(i);
                DeliveryOrderProduct item = new DeliveryOrderProduct(jobj);
                products.add(item);
            }

        } catch (Exception e) { }

        // 값은 읽기만 하고 사용하지 않음
        try {

            int productAmount = data.getInt("productAmount");

        } catch (Exception e) { }

        try {
            JSONArray jarray = data.getJSONArray("shipments");

            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobj = jarray.getJSONObject(i);
                DeliveryShipment item = new DeliveryShipment(jobj);
                shipments.add(item);
            }

        } catch (Exception e) { }

        try {
            JSONArray jarray = data.getJSONArray("shipmentDiscounts");

            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobj = jarray.getJSONObject(i);
                // Discounts are built through DeliveryDiscount.fromJson rather than a constructor,
                // both for this list and for store and coupon discounts.
                DeliveryDiscount item = DeliveryDiscount.fromJson(jobj);
                shipmentDiscounts.add(item);
            }

        } catch (Exception e) { }

        try {

            JSONArray jarray = data.getJSONArray("storeDiscounts");

            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobj = jarray.getJSONObject(i);
                DeliveryDiscount item = DeliveryDiscount.fromJson(jobj);
                storeDiscounts.add(item);
            }

        } catch (Exception e) { }

        try {

            // The has() check lets a missing key leave couponDiscount null without going through
            // the catch.
            if(data.has("couponDiscount")) {
                JSONObject jobj = data.getJSONObject("couponDiscount");
                this.couponDiscount = DeliveryDiscount.fromJson(jobj);
            }

        } catch (Exception e) { }

        try {

            // There is no has() check here, so a missing shipmentInfo key throws inside the try
            // and the default ShipmentInfo stays.
            this.shipmentInfo = new ShipmentInfo(
                    data.getJSONObject("shipmentInfo"));

        } catch (Exception e) { }

        try {
            // The flag is set before the nested object is parsed, so it tells only that the key
            // exists; if parsing throws, serviceChargeInfo keeps its default object.
            if(data.has("serviceChargeInfo")) {
                hasServiceCharge = true;
                this.serviceChargeInfo = new ServiceChargeInfo(
                        data.getJSONObject("serviceChargeInfo"));
            }
            else {
                hasServiceCharge = false;
            }

        } catch (Exception e) { }

        try {
            // A missing or malformed pointsUsedInfo keeps the empty PointsDiscount created at the
            // field.
            this.pointsUsedInfo
                    = new PointsDiscount(
                    data.getJSONObject("pointsUsedInfo"));

        } catch (Exception e) { }
    }
}
