/*
 * Models a delivery order parsed from a server JSON object: buyer, receiver, store, payment,
 * progress dates, courier, line items, discounts, shipments and totals. The JSON constructor reads
 * each section in its own try block. A missing or malformed key leaves that field at its declared
 * default, and parsing carries on. Nested models such as DeliveryStore, DeliveryOrderProduct and
 * DeliveryDiscount are built from sub-objects. A few helpers then read the parsed status, the
 * dispatch flags and the line items.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;
import com.norladex.comCommunity.model.product.ShippingInfo;
import com.norladex.comCommunity.model.serviceChargeInfo.ServiceChargeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.update.DateUtils;
import app.util.DebugLog;

public class DeliveryOrder extends BaseModel implements Serializable {

    public ShippingInfo receiver = new ShippingInfo();
    public OrderBuyer buyer = new OrderBuyer();
    public DeliveryStore deliveryStore = new DeliveryStore();
    public String payMethod = "";
    public String cardInfo = "";
    /**
     * Taken from pay.amountPayable, unlike purchaseProductAmount, which comes from
     * store.amountPayable.
     */
    public int amountPayable = 0;

    public String orderNo = "";
    public String status = "";

    /**
     * Each progress date starts as the construction time and only changes when the matching
     * progressLog key parses.
     */
    public Date orderDate = new Date();
    public Date establishedDate = new Date();
    public Date shippedDate = new Date();
    public Date refundingDate = new Date();
    public Date expectedTime = new Date();

    public String description = "";
    public String couponCode = "";
    /**
     * These counts are read from their own keys and are not derived from the shipment or discount
     * lists below.
     */
    public int shipmentNum = 0;
    public int discountNum = 0;
    public int shipmentDiscountNum = 0;
    public int storeDiscountNum = 0;
    public int pointsShipmentDiscountNum = 0;

    public ArrayList<DeliveryOrderProduct> details = new ArrayList<>();
    public ArrayList<DeliveryOrderDiff> diffList = new ArrayList<DeliveryOrderDiff>();
    /**
     * Null after the no-argument constructor. The JSON constructor always sets it, falling back to
     * an empty DeliveryOrderTotal.
     */
    public DeliveryOrderTotal total;

    public String courierName = "";
    public String courierPhone = "";
    public String courierId = "";
    public double courierLng = 0;
    public double courierLat = 0;

    public String resultCode = "";
    public String resultCodeText = "";
    public String resultMessage = "";

    public Boolean allowBuy = false;
    public String denyReason = "";
    public String errorDataString = new String();
    public String servicePhone = "";
    public String regionName = "";
    /**
     * Read from originRef.region; stays false when the order has no region data.
     */
    public boolean canUserPushMessageToCourier = false;
    public String cancelMessage = "";
    /**
     * Null when the JSON has no receipt key, and after the no-argument constructor.
     */
    public DeliveryReceipt receipt;


    public String paymentHtml = "";

    /**
     * True whenever the JSON carries a serviceChargeInfo key.
     */
    public boolean hasServiceChargeInfo = false;
    public ServiceChargeInfo serviceChargeInfo = new ServiceChargeInfo();

    public ArrayList<DeliveryShipment> shipments = new ArrayList<>();
    public ArrayList<DeliveryDiscount> shipmentDiscounts = new ArrayList<>();
    public ArrayList<DeliveryDiscount> storeDiscounts = new ArrayList<>();
    public ArrayList<DeliveryPointsShipmentDiscount> pointsShipmentDiscounts = new ArrayList<>();
    public boolean commented = false;
    public boolean isAsap = false;
    public DeliveryOrderType type = DeliveryOrderType.general;
    public int consignmentProductValue = 0; //超商代收商品貨款
    public String dispatchStatus = "";

    public boolean isFinished = false;
    public boolean autoDispatch = false;
    public int purchaseProductAmount = 0;
    public int productAmount = 0;
    public TimeFloats timeFloats = new TimeFloats();
    public PiWalletUrlInfo piWalletUrlInfo = new PiWalletUrlInfo();
    public boolean isAfterExpectedTime = false;

    /**
     * Calls the BaseModel constructor first, then fills the fields section by section. Order only
     * matters where originRefJson and regionJson are shared across blocks.
     */
    public DeliveryOrder(JSONObject json) {
        super(json);


        try {
            // valueOf throws on a name that is not a DeliveryOrderType constant, and that case
            // falls back to general. A missing key also leaves the default general.
            if (json.has("type")) {
                type = DeliveryOrderType.valueOf(json.getString("type"));
            }
        } catch (Exception ignore) {
            type = DeliveryOrderType.general;
        }


        try {
            JSONObject buyerJson = json.getJSONObject("buyer");
            buyer = new OrderBuyer(buyerJson);
        } catch (Exception ignore) {

        }

        try {
            JSONObject receiverJson = json.getJSONObject("receiver");
            receiver = new ShippingInfo(receiverJson);
        } catch (Exception ignore) {

        }

        // Each payment field is read only when its key is present, so an absent key keeps the
        // empty or zero default.
        try {
            JSONObject payJson = json.getJSONObject("pay");
            if (payJson.has("method")) {
                payMethod = payJson.getString("method");
            }
            if (payJson.has("creditCardLDsply")) {
                cardInfo = payJson.getString("creditCardLDsply");
            }
            if (payJson.has("amountPayable")) {
                amountPayable = payJson.getInt("amountPayable");
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            orderNo = json.getString("orderNo");
        } catch (Exception ignore) {
        }

        try {
            status = json.getString("status");
            // paymentHtml is only read for orders still waiting for payment; for any other status
            // it stays empty.
            if (status.equals("waitingPay")) {
                try {
                    paymentHtml = json.getString("paymentHtml");
                } catch (Exception e) {
                    e.printStackTrace();
                    paymentHtml = "";
                }
            }
        } catch (Exception ignore) {
        }

        // Both objects start empty, so the region lookups below fail into their catch blocks
        // instead of hitting null when originRef is absent. originRefJson is assigned before
        // toBuyStore is read, so a missing store still leaves the region data reachable.
        JSONObject originRefJson = new JSONObject();
        JSONObject regionJson = new JSONObject();
        try {
            originRefJson = json.getJSONObject("originRef");
            JSONObject storeJson = originRefJson.getJSONObject("toBuyStore");
            deliveryStore = new DeliveryStore(storeJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // region supplies the name, the courier-message flag and the phones read below.
            regionJson = originRefJson.getJSONObject("region");
        } catch (Exception ignore) {
        }

        try {
            regionName = regionJson.getString("name");
        } catch (Exception ignore) {
        }

        try {
            canUserPushMessageToCourier = regionJson.getBoolean("canUserPushMessageToCourier");
        } catch (Exception ignore) {
        }

        // The support phone is the first entry of region.phones. When that array is missing or
        // empty, the serviceProvider phone under originRef is used instead.
        try {
            JSONArray regionPhonesJson = regionJson.getJSONArray("phones");
            servicePhone = regionPhonesJson.getString(0);
            DebugLog.log("regionPhone=" + servicePhone);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject serviceProvider = originRefJson.getJSONObject("serviceProvider");
                servicePhone = serviceProvider.getString("phone");
                DebugLog.log("servicePhone=" + servicePhone);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            JSONObject progressLogJson = json.getJSONObject("progressLog");
            try {
                orderDate = DateUtils.parseDate(progressLogJson.getString("orderDate"));
            } catch (Exception ignore) {
            }

            try {
                establishedDate = DateUtils.parseDate(progressLogJson.getString("establishedDate"));
            } catch (Exception ignore) {
            }

            try {
                shippedDate = DateUtils.parseDate(progressLogJson.getString("shippedDate"));
            } catch (Exception ignore) {
            }
            // refundingDate has no try of its own, so a missing value jumps to the outer catch. It
            // is read last, so the three earlier dates are already set by then.
            refundingDate = DateUtils.parseDate(progressLogJson.getString("refundingDate"));
        } catch (Exception ignore) {
        }

        try {
            expectedTime = DateUtils.parseDate(json.getString("expectedTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            description = json.getString("description");
        } catch (Exception ignore) {
        }

        try {
            description = json.getString("description");
        } catch (Exception ignore) {
        }

        try {
            couponCode = json.getString("couponCode");
        } catch (Exception ignore) {

        }

        try {
            shipmentNum = json.getInt("shipmentNum");
        } catch (Exception ignore) {
        }

        try {
            discountNum = json.getInt("discountNum");
        } catch (Exception ignore) {
        }

        try {
            pointsShipmentDiscountNum = json.getInt("pointsShipmentDiscountNum");
        } catch (Exception ignore) {
        }

        try {
            if (json.has("storeDiscountNum")) {
                storeDiscountNum = json.getInt("storeDiscountNum");
            }
        } catch (Exception ignore) {
        }

        try {
            // The store and shipment discount counts are guarded by has, so an absent key keeps 0.
            // The other counts rely on the catch for the same result.
            if (json.has("shipmentDiscountNum")) {
                shipmentDiscountNum = json.getInt("shipmentDiscountNum");
            }
        } catch (Exception ignore) {
        }


        try {

            // A bad element ends the loop through the catch, keeping the items added before it and
            // dropping the rest; the later list loops behave the same way.
            JSONArray j = json.getJSONArray("details");
            for (int i = 0; i < j.length(); i++) {
                JSONObject d = j.getJSONObject(i);
                DeliveryOrderProduct l = new DeliveryOrderProduct(d);
                details.add(l);
            }
        } catch (Exception ignore) {
        }

        try {
            //handler
            JSONObject handlerJson = json.getJSONObject("handler");
            DebugLog.log("handler===" + handlerJson);
            // Phone, name and account id are read in that order, so a missing name leaves the
            // phone set but the name and id at their empty defaults.
            courierPhone = handlerJson.getString("phone");
            courierName = handlerJson.getString("name");
            courierId = handlerJson.getJSONObject("account").getString("objectId");
        } catch (Exception ignore) {

        }


        try {
            //location
            JSONObject locationJson = json.getJSONObject("handler").getJSONObject("location");
            // loc is read as longitude first, then latitude: for [121.5, 25.0], courierLng is
            // 121.5 and courierLat is 25.0.
            JSONArray loc = locationJson.getJSONArray("loc");
            courierLng = loc.getDouble(0);
            courierLat = loc.getDouble(1);
            System.out.println("onMapReadyCourierLoc=" + courierLng + "/" + courierLat);

        } catch (Exception ignore) {
        }


        try {
            //result
            JSONObject resultJson = json.getJSONObject("result");
            try {
                resultCode = resultJson.getString("code");
            } catch (Exception ignore) {
            }

            try {
                resultCodeText = resultJson.getString("codeText");
            } catch (Exception ignore) {
            }

            try {
                resultMessage = resultJson.getString("message");
            } catch (Exception ignore) {
            }

        } catch (Exception ignore) {
        }


        try {
            // denyReason is only read after allowBuy parses, so a missing allowBuy leaves both at
            // their defaults.
            allowBuy = json.getBoolean("allowBuy");
            denyReason = json.getString("denyReason");

        } catch (Exception ignore) {
        }

        try {
            errorDataString = json.getString("errorData");
        } catch (Exception ignore) {
            errorDataString = "";
        }

        try {
            if (json.has("serviceChargeInfo")) {
                hasServiceChargeInfo = true;
                JSONObject serviceChargeInfoJson = json.getJSONObject("serviceChargeInfo");
                serviceChargeInfo = new ServiceChargeInfo(serviceChargeInfoJson);
            } else {
                hasServiceChargeInfo = false;
            }
        } catch (Exception ignore) {
        }

        try {

            JSONArray j = json.getJSONArray("shipments");
            for (int i = 0; i < j.length(); i++) {
                JSONObject d = j.getJSONObject(i);
                DeliveryShipment l = new DeliveryShipment(d);
                shipments.add(l);
            }
        } catch (Exception ignore) {
        }

        try {
            JSONArray j = json.getJSONArray("shipmentDiscounts");

            for (int i = 0; i < j.length(); i++) {
                JSONObject d = j.getJSONObject(i);
                // Each entry is built through the DeliveryDiscount.fromJson factory, as for
                // storeDiscounts below.
                DeliveryDiscount l = DeliveryDiscount.fromJson(d);
                shipmentDiscounts.add(l);
            }
        } catch (Exception ignore) {
        }

        try {
            JSONArray j = json.getJSONArray("pointsShipmentDiscounts");

            for (int i = 0; i < j.length(); i++) {
                JSONObject d = j.getJSONObject(i);
                DeliveryPointsShipmentDiscount l = new DeliveryPointsShipmentDiscount(d);
                pointsShipmentDiscounts.add(l);
            }
        } catch (Exception ignore) {
        }

        try {
            JSONArray j = json.getJSONArray("storeDiscounts");
            for (int i = 0; i < j.length(); i++) {
                JSONObject d = j.getJSONObject(i);
                DeliveryDiscount l = DeliveryDiscount.fromJson(d);
                storeDiscounts.add(l);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        try {
            if (json.has("cancelInfo")) {
                // cancelMessage is only set when cancelInfo exists. A cancelInfo without a
                // readable message resets it to empty.
                cancelMessage = json.getJSONObject("cancelInfo").getString("message");
            }
        } catch (JSONException e) {
            cancelMessage = "";
        }


        try {
            receipt = json.has("receipt") ? new DeliveryReceipt(json.getJSONObject("receipt")) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The has check short-circuits, so a missing key gives false without throwing; only a
            // non-boolean value reaches the catch.
            commented = json.has("isCommented") && json.getBoolean("isCommented");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            isAsap = json.has("isAsap") && json.getBoolean("isAsap");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            DebugLog.log("getOrderStore=" + json.getJSONObject("store"));

            // The three store amounts are read in separate blocks, so a missing one does not block
            // the others. These blocks catch Throwable, not just JSONException.
            consignmentProductValue = json.getJSONObject("store").getInt("consignmentProductValue");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {

            DebugLog.log("getOrderStore=" + json.getJSONObject("store"));

            purchaseProductAmount = json.getJSONObject("store").getInt("amountPayable");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {

            productAmount = json.getJSONObject("store").getInt("productAmount");

        } catch (Throwable ignore) {
        }

        try {
            dispatchStatus = json.getString("dispatchStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Taken from autoDispatchInfo.isFinished; stays false when that object or key is
            // missing.
            isFinished = json.getJSONObject("autoDispatchInfo").getBoolean("isFinished");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            autoDispatch = json.getBoolean("autoDispatch");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            isAfterExpectedTime = json.getBoolean("isAfterExpectedTime");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject totalJson = json.getJSONObject("total");
            total = new DeliveryOrderTotal(totalJson);
        } catch (Exception e) {
            e.printStackTrace();
            // Makes sure total is non-null after JSON parsing, so callers can read it without a
            // null check.
            total = new DeliveryOrderTotal();
        }

        try {
            JSONArray j;
            // diffList is cleared before filling, so it holds exactly the entries parsed before
            // any failure.
            diffList.clear();
            j = json.getJSONArray("diff");

            for (int i = 0; i < j.length(); i++) {
                JSONObject d = j.getJSONObject(i);
                DeliveryOrderDiff l = new DeliveryOrderDiff(d);
                diffList.add(l);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // Replaced only when a timeFloats object parses; otherwise the default instance
            // remains.
            timeFloats = new TimeFloats(json.getJSONObject("timeFloats"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj = json.getJSONObject("piWalletUrl");
            // Built in a local variable and assigned only after the piWalletUrl object is found,
            // so without that object the field keeps its default instance. A missing
            // android_scheme still replaces it with a fresh one.
            PiWalletUrlInfo piWalletUrlInfo = new PiWalletUrlInfo();
            try {
                piWalletUrlInfo.android_scheme = obj.getString("android_scheme");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.piWalletUrlInfo = piWalletUrlInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves every field at its declared default, with total and receipt null.
     */
    public DeliveryOrder() {
    }

    /**
     * Returns true only for the seven listed statuses, finish included. Anything else, such as
     * waitingPay or an empty status, gives false.
     */
    public Boolean isInProgress() {
        if (status.equals("established") ||
                status.equals("requestDelivery") ||
                status.equals("await") ||
                status.equals("handling") ||
                status.equals("shipping") ||
                status.equals("shipped") ||
                status.equals("finish")
                ) {
            return true;
        } else {
            return false;
        }
    }

    public String getEffectiveDispatchStatus() {
        // When the order is not auto-dispatched, the stored dispatchStatus is ignored and
        // "accepted" is returned. For example, autoDispatch false with dispatchStatus "pending"
        // still gives "accepted".
        return autoDispatch ? dispatchStatus : "accepted";
    }

    public int getTotalProductCount() {
        // Sums the count of every line item: lines with counts 2 and 3 give 5, and an empty
        // details list gives 0.
        int count = 0;
        for (DeliveryOrderProduct product : details) {
            count += product.count;
        }
        return count;
    }
}
