/*
 * Models a group buy parsed from JSON: its timing, participant orders, the store and images behind
 * it, the linked order and its pay methods. The JSON constructor first gives every field the
 * no-arg constructor's default, then reads sections in separate try blocks. A failure leaves at
 * their defaults only the fields in that section that come after the failing call. Participant
 * orders become DeliveryGroupBuyOrder objects, which getOrderByUserId, getOrders and getProducts
 * search and filter. The nested DeliveryCheckoutInfo holds a checkout's location, receiver and
 * store, with validity checks.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.payment.PayMethod;
import com.norladex.comCommunity.model.product.ShippingInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.update.DateUtils;

public class DeliveryGroupBuy extends BaseModel implements Serializable {
    public DeliveryGroupBuy(JSONObject json_data) {
        super(json_data);
        // The fields declare no initializers, so these assignments give every missing or
        // unreadable key its fallback value; they mirror the no-arg constructor.
        name = "";
        expectedTime = new Date();
        deadline = new Date();
        description = "";
        code = "";
        details = new ArrayList<>();
        participants = new ArrayList<>();
        sponsorId = "";
        sponsor = new ShippingInfo();
        landmarkId = "";
        storeId = "";
        storeStar = 0;
        storeName = "";
        storePayMethods = new ArrayList<>();
        region = null;
        orderId = "";
        orderStatus = "";
        refundingDate = new Date();
        orderCreated = false;
        amountLowerbound = 0;
        vStatus = "";
        vCurrentAmount = 0;
        images = new ArrayList<>();
        publicityImages = new ArrayList<>();
        type = "general";
        payMethodList = new ArrayList<>();
        payMethod = "cash";
        receiverAddress = "";
        copiedTime = new Date();
        isAsap = false ;
        isEnableRemarks = false ;
        try {
            name = json_data.getString("name");
        } catch (Exception e) {
        }
        try {
            // A missing or unparsable date prints a stack trace and keeps the construction time.
            expectedTime = DateUtils.parseDate(json_data.getString("expectedTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deadline = DateUtils.parseDate(json_data.getString("deadline"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            description = json_data.getString("description");
        } catch (Exception e) {
        }
        try {
            code = json_data.getString("code");
        } catch (Exception e) {
        }
        try {
            //processing order list
            JSONArray details = json_data.getJSONArray("details");
            // The local details array shadows the field, hence this.details below. An element that
            // fails to parse ends the loop, but orders already added stay.
            for (int i = 0; i < details.length(); i++) {
                DeliveryGroupBuyOrder orderData = new DeliveryGroupBuyOrder(details.getJSONObject(i));
                this.details.add(orderData);
            }
        } catch (Exception e) {
        }
        try {
            //list of user id
            JSONArray participants = json_data.getJSONArray("participants");
            // Each entry is read as a user id string. As with details, a failing entry stops the
            // loop but keeps the earlier entries.
            for (int i = 0; i < participants.length(); i++) {
                String userData = participants.getString(i);
                this.participants.add(userData);
            }
        } catch (Exception e) {
        }

        try {
            // The rest of this try depends on originRef. If it is missing, sponsorId, landmarkId,
            // the store fields, images, region, the order fields, isAsap and refundingDate all
            // keep their defaults.
            JSONObject originRef = json_data.getJSONObject("originRef");
            try {
                this.sponsorId = originRef.getString("sponsor");
            } catch (Exception e) {
            }
            try {
                this.landmarkId = originRef.getString("landmark");
            } catch (Exception e) {
            }
            try {
                // Name, id, star and pay methods are read in order inside one try. For example, a
                // missing star keeps the name and id already set but leaves storePayMethods empty.
                JSONObject storeInfo = originRef.getJSONObject("toBuyStore");
                this.storeName = storeInfo.getString("name");
                this.storeId = storeInfo.getString("objectId");
                this.storeStar = storeInfo.getDouble("star");
                JSONArray temp = storeInfo.getJSONArray("supportPayMethod");
                for (int i = 0; i < temp.length(); i++) {
                    try {
                        // Entries equal to "applePay" are skipped. A name that PayMethod.valueOf
                        // rejects is stored as PayMethod.none instead of being dropped, so the
                        // list can hold several none entries.
                        if(!temp.getString(i).equals("applePay")){
                            PayMethod payMethod = PayMethod.valueOf(temp.getString(i));
                            this.storePayMethods.add(payMethod);
                        }
                    } catch (Exception e) {
                        this.storePayMethods.add(PayMethod.none);
                    }
                }
            } catch (Exception e) {

            }
            try {
                // toBuyStore is fetched again, so images still load when the store block above
                // failed part way. loadFromJson catches its own errors, so the inner catch fires
                // only when an element cannot be read as a JSON object, and that element is
                // skipped.
                JSONArray images = originRef.getJSONObject("toBuyStore").getJSONArray("images");
                for (int i = 0; i < images.length(); i++) {
                    DeliveryGroupBuyImages data = new DeliveryGroupBuyImages();
                    try {
                        data.loadFromJson(images.getJSONObject(i));
                        this.images.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
            try {
                // Parsed the same way as images, but into the separate publicityImages list.
                JSONArray publicityImages = originRef.getJSONObject("toBuyStore").getJSONArray("publicityImages");
                for (int i = 0; i < publicityImages.length(); i++) {
                    DeliveryGroupBuyImages data = new DeliveryGroupBuyImages();
                    try {
                        data.loadFromJson(publicityImages.getJSONObject(i));
                        this.publicityImages.add(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
            try {
                JSONObject temp = originRef.getJSONObject("region");
                // Unlike the other object fields, region stays null when absent or unreadable, so
                // readers must check it.
                this.region = new DeliveryRegion(temp);
            } catch (Exception e) {

            }
            // A missing toBuyOrder throws here and skips the refundingDate read below. The three
            // keys after it are guarded by has() and default to "", "" and false.
            JSONObject toBuyOrder = originRef.getJSONObject("toBuyOrder");
            this.orderId = (toBuyOrder.has("objectId")) ? toBuyOrder.getString("objectId") : "";
            this.orderStatus = (toBuyOrder.has("status")) ? toBuyOrder.getString("status") : "";
            this.isAsap = (toBuyOrder.has("isAsap")) ? toBuyOrder.getBoolean("isAsap") : false;
            JSONObject progressLog = null;
            // progressLog comes from the top-level object, not from originRef, yet it is only
            // reached when originRef and toBuyOrder parsed. A progressLog without refundingDate
            // throws and keeps the construction time.
            if (json_data.has("progressLog")) {
                progressLog = json_data.getJSONObject("progressLog");
            }
            if (progressLog != null) {
                this.refundingDate = DateUtils.parseDate(progressLog.getString("refundingDate"));
            }
        } catch (Exception e) {
        }
        try {
            // Each key is guarded by has(), but a value of the wrong type throws and skips the
            // keys after it. For example, a non-integer amountLowerbound leaves vStatus and
            // vCurrentAmount at their defaults.
            if (json_data.has("sponsor")) {
                this.sponsor = new ShippingInfo(json_data.getJSONObject("sponsor"));
            }
            if (json_data.has("orderCreated")) {
                this.orderCreated = json_data.getBoolean("orderCreated");
            }
            if (json_data.has("amountLowerbound")) {
                this.amountLowerbound = json_data.getInt("amountLowerbound");
            }
            if (json_data.has("vStatus")) {
                this.vStatus = json_data.getString("vStatus");
            }
            if (json_data.has("vCurrentAmount")) {
                this.vCurrentAmount = json_data.getInt("vCurrentAmount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // As in the block above, a failure on any key here skips the later ones, including
            // copiedTime and isEnableRemarks.
            if (json_data.has("type")) {
                this.type = json_data.getString("type");
            }
            if (json_data.has("emails")) {
                // emails stays null unless the key exists. The array is sized to match the JSON
                // array, and any entry that fails to read stays null.
                JSONArray emails = json_data.getJSONArray("emails");
                this.emails = new String[emails.length()];
                for (int i = 0; i < emails.length(); i++) {
                    try {
                        this.emails[i] = emails.getString(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (json_data.has("payMethod")) {
                // payMethod may be a single string or an array. A string other than "applePay" is
                // added as it is. From an array, only the first non-"applePay" entry is added, so
                // ["applePay", "cash", "card"] yields ["cash"]. The payMethod field itself keeps
                // its "cash" default.
                Object temp = json_data.get("payMethod");
                if (temp instanceof String) {
                    String temp3 = (String)temp;
                    if(!temp3.equals("applePay")){
                        this.payMethodList.add((String)temp);
                    }
                } else if (temp instanceof JSONArray) {
                    JSONArray temp2 = (JSONArray) temp;
                    for (int i = 0; i < temp2.length(); i++) {
                        String temp3 = temp2.getString(i);
                        if (!temp3.equals("applePay")) {
                            this.payMethodList.add(temp2.getString(i));
                            break;
                        }
                    }
                }
            }
            if (json_data.has("copiedTime")) {
                this.copiedTime = DateUtils.parseDate(json_data.getString("copiedTime"));
            }
            if (json_data.has("isEnableRemarks")) {
                this.isEnableRemarks = json_data.getBoolean("isEnableRemarks");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans details in order and returns the first order whose buyer's userId equals id, or null
     * when none matches.
     */
    public DeliveryGroupBuyOrder getOrderByUserId(String id) {
        for (DeliveryGroupBuyOrder order : this.details) {
            if (order.buyer.userId.equals(id)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Builds a new list, so adding to it or removing from it leaves details unchanged. When
     * onlyAccpted is true, orders whose accepted flag is false are left out; otherwise every order
     * is returned in its original order.
     */
    public ArrayList<DeliveryGroupBuyOrder> getOrders(Boolean onlyAccpted) {
        ArrayList<DeliveryGroupBuyOrder> output = new ArrayList<>();
        for (DeliveryGroupBuyOrder order : this.details) {
            if (onlyAccpted && !order.accepted) {
                continue;
            }
            output.add(order);
        }
        return output;
    }


    /**
     * Concatenates the product lists of the orders getOrders would return, keeping their order.
     * For example, two accepted orders with 2 and 3 products give 5 entries.
     */
    public ArrayList<DeliveryOrderProduct> getProducts(Boolean onlyAccpted) {
        ArrayList<DeliveryOrderProduct> output = new ArrayList<>();
        for (DeliveryGroupBuyOrder order : this.details) {
            if (onlyAccpted && !order.accepted) {
                continue;
            }
            output.addAll(order.details);
        }
        return output;
    }


    public String name;
    public Date expectedTime;
    public Date deadline;
    public String description;
    public String code;
    public ArrayList<DeliveryGroupBuyOrder> details;
    public ArrayList<String> participants;
    public String sponsorId;
    public ShippingInfo sponsor;
    public String landmarkId;
    public String storeId;
    public double storeStar;
    public String storeName;
    public ArrayList<PayMethod> storePayMethods;
    public DeliveryRegion region;
    public String orderId;
    public String orderStatus;
    public Date refundingDate;
    public Boolean orderCreated;
    public int amountLowerbound;
    public String vStatus;
    public int vCurrentAmount;
    public List<DeliveryGroupBuyImages> images;
    public List<DeliveryGroupBuyImages> publicityImages;
    public String type;
    public boolean isAsap;
    public boolean isEnableRemarks;
    public List<String> payMethodList;
    public String payMethod;
    public String receiverAddress;
    public String[] emails;
    public Date copiedTime;

    /**
     * Holds the inputs of a checkout: delivery location, receiver, store, timestamps, comment,
     * payment code and quantity. The object fields start as fresh instances, so hasStoreId and
     * hasReceiverName fail only while those instances have empty ids or names, or after a field is
     * set to null.
     */
    public static class DeliveryCheckoutInfo {
        public DeliveryLocation location;
        public DeliveryReceiver receiver;
        public DeliveryStore store;
        public Date createdTime;
        public Date updatedTime;
        public String comment;
        public String paymentCode;
        public int quantity;
        public int timeInMinutes;

        public DeliveryCheckoutInfo() {
            this.location = new DeliveryLocation();
            this.store = new DeliveryStore();
            this.receiver = new DeliveryReceiver();
            this.createdTime = new Date();
            this.updatedTime = new Date();
            this.comment = "";
            this.paymentCode = "";
            this.quantity = 0;
            // The local zone's offset from UTC in minutes (Taiwan: 480), sent as timezoneOffset.
            timeInMinutes = (int) DateUtils.getTimeMillis() / 60000;
        }

        public boolean hasStoreId() {
            return this.store != null && this.store.objectId != null && this.store.objectId.length() > 0;
        }

        public boolean hasReceiverName() {
            return this.receiver != null && this.receiver.receiverName != null && this.receiver.receiverName.length() > 0;
        }

        public DeliveryStore getStore() {
            return this.store;
        }

        /**
         * Requires a non-empty full address that includes floor and room, plus a house number.
         * hasHouseNumber needs a non-empty city and area and a detail containing 號, so a detail
         * without 號 fails even when city and area are set.
         */
        public boolean isAddressValid(){
            if(location == null || location.getFullAddress(true)==null || location.getFullAddress(true).length() == 0 || !location.hasHouseNumber())
                return false;
            else
                return true;
        }
    }

    /**
     * Sets the same defaults as the JSON constructor, for building a group buy in code.
     */
    public DeliveryGroupBuy() {
        super();
        name = "";
        expectedTime = new Date();
        deadline = new Date();
        description = "";
        code = "";
        details = new ArrayList<>();
        participants = new ArrayList<>();
        sponsorId = "";
        sponsor = new ShippingInfo();
        landmarkId = "";
        storeId = "";
        storeStar = 0;
        storeName = "";
        storePayMethods = new ArrayList<>();
        region = null;
        orderId = "";
        orderStatus = "";
        refundingDate = new Date();
        orderCreated = false;
        amountLowerbound = 0;
        vStatus = "";
        vCurrentAmount = 0;
        images = new ArrayList<>();
        publicityImages = new ArrayList<>();
        type = "general";
        payMethodList = new ArrayList<>();
        payMethod = "cash";
        receiverAddress = "";
        copiedTime = new Date();
        isAsap = false ;
        isEnableRemarks = false ;
    }

    /**
     * type defaults to "general", so this is true only after type is set, from JSON or in code, to
     * exactly "systemGroup".
     */
    public boolean isSystemGroup(){
        return type.equals("systemGroup");
    }
}
