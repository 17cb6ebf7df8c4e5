/*
 * Models a delivery discount parsed from JSON and turns discounts into display text. fromJson
 * picks StoreDiscount, ShipmentDiscount or this base class from the category key, calls parseJson,
 * then copies each remaining key in its own try block. The text methods depend on subclass
 * overrides of getCategoryLabel and describeValue, whose base versions return an empty string.
 */
package com.norladex.comCommunity.model.delivery.discount;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.PaymentShare;

import java.io.Serializable;
import java.util.ArrayList;

import app.helper.HttpHelper;

import org.json.JSONObject;

public class DeliveryDiscount extends BaseModel implements Serializable {
    public enum DeliveryDiscountCategory {
        promo,
        shipment,
        storeDiscount,
        shipmentDiscount
    }

    public enum DeliveryDiscountValueType {
        number,
        percentage
    }

    public String title = "";
    public String displayTitle = "";

    /**
     * originalValue is set only when its key exists, and hasOriginalValue records that, so
     * StoreDiscount can tell an explicit zero from an absent key.
     */
    public int originalValue = 0;
    public int upperThreshold = 0;
    public boolean hasOriginalValue = false;

    public int value = 0;
    public int conditionValue = 0;

    public String type = "";
    public DeliveryDiscountCategory category = DeliveryDiscountCategory.promo;
    public String carryCondition = "";
    public DeliveryDiscountValueType valueType = DeliveryDiscountValueType.number;
    public boolean isSysGroupOrderOnly = false;
    public PaymentShare paymentShare = new PaymentShare();

    public static DeliveryDiscount fromJson(JSONObject obj) {

        DeliveryDiscount discount;

        try {
            // A missing or unknown category makes getString or valueOf throw, so the catch falls
            // back to a plain DeliveryDiscount; promo and shipment also map to the base class.
            switch (DeliveryDiscountCategory.valueOf(obj.getString("category"))) {
                case storeDiscount:
                    discount = new StoreDiscount();
                    break;
                case shipmentDiscount:
                    discount = new ShipmentDiscount();
                    break;
                default:
                    discount = new DeliveryDiscount();
                    break;
            }
        } catch (Exception e) {
            discount = new DeliveryDiscount();
        }

        discount.parseJson(obj);

        try {
            discount.title = obj.getString("title");
        } catch (Exception e) {
        }

        try {
            discount.displayTitle = obj.getString("displayTitle");
        } catch (Exception e) {
        }

        try {
            discount.value = obj.getInt("value");
        } catch (Exception e) {
        }

        try {
            if (obj.has("originalValue")) {
                discount.originalValue = obj.getInt("originalValue");
                discount.hasOriginalValue = true;
            }
        } catch (Exception e) {
        }

        try {
            discount.conditionValue = obj.getInt("conditionValue");
        } catch (Exception e) {
        }

        try {
            discount.upperThreshold = obj.getInt("upperThreshold");
        } catch (Exception e) {
        }

        try {
            discount.type = obj.getString("type");
        } catch (Exception e) {
        }

        // Category is read again into the field, and on failure it is reset to promo, matching the
        // base-class fallback above.
        try {
            discount.category = DeliveryDiscountCategory.valueOf(obj.getString("category"));
        } catch (Exception e) {
            discount.category = DeliveryDiscountCategory.promo;
        }

        try {
            discount.isSysGroupOrderOnly = obj.getBoolean("isSysGroupOrderOnly");
        } catch (Exception e) {
        }

        try {
            discount.carryCondition = obj.getString("carryCondition");
        } catch (Exception e) {
        }

        // An unknown valueType leaves the number default in place.
        try {
            discount.valueType = DeliveryDiscountValueType.valueOf(obj.getString("valueType"));
        } catch (Exception e) {
        }

        try {
            discount.paymentShare = new PaymentShare(obj.getJSONObject("paymentShare"));
        } catch (Exception e) {
        }

        return discount;
    }

    public String getCategoryLabel() {
        return "";
    }

    /**
     * Neither case sets any text, so this always returns an empty string; subclasses override it.
     */
    public String describeValue(Integer cost) {
        String result = null;

        switch (this.valueType) {
            case number:
                break;
            case percentage:
                break;
        }

        if (result == null) {
            return "";
        }

        return result;
    }

    /**
     * A non-empty display title goes through HttpHelper.join with a space before being combined
     * with 滿. Then conditionValue and the describeValue text are appended, so for the base class
     * the value part adds nothing.
     */
    public String describe(int cost) {
        String title = this.displayTitle;
        if (!title.isEmpty()) {
            title = HttpHelper.join(title, " ");
        }
        return HttpHelper.joinToBuilder(title, "滿").append(conditionValue).append(describeValue(cost)).toString();
    }

    /**
     * Builds the same text as describe, but inserts each discount's category label after its title
     * and puts 、 between entries, with none after the last. An empty list yields an empty string.
     * Each element's own describeValue override is used.
     */
    public static String describeAll(int cost, ArrayList<DeliveryDiscount> discounts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < discounts.size(); i++) {
            DeliveryDiscount discount = discounts.get(i);
            String title = discount.displayTitle;
            if (!title.isEmpty()) {
                title = HttpHelper.join(title, " ");
            }
            sb.append(HttpHelper.joinToBuilder(HttpHelper.startBuilder(title).append(discount.getCategoryLabel()).toString(), "滿").append(discount.conditionValue).append(discount.describeValue(cost)).toString());
            if (i < discounts.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

}
