/*
 * Shipping-fee discount that labels itself 運費 and describes its value against a given shipping
 * cost.
 */
package com.norladex.comCommunity.model.delivery.discount;

import app.helper.HttpHelper;
import app.community.storage.ToBuyApi;

public class ShipmentDiscount extends DeliveryDiscount {
    @Override
    public String getCategoryLabel() {
        return "運費";
    }

    @Override
    public String describeValue(Integer cost) {
        // A null cost returns early, before the subtraction below unboxes it.
        if (cost == null) {
            return "";
        }

        String result = null;

        switch (this.valueType) {
            case number:
                // Fixed amounts use the absolute value: with cost 60 and value -20 the remaining
                // fee is 40, while a value of 60 or more in magnitude covers the fee and yields
                // 免運費.
                int remainedFee = cost - Math.abs(this.value);
                if (Math.abs(this.value) >= cost) {
                    result = "免運費";
                } else {
                    result = HttpHelper.startBuilder("運費").append(remainedFee).append("元").toString();
                }
                break;
            case percentage:
                result = HttpHelper.startBuilder("享").append(ToBuyApi.formatDiscount(this.value)).append("折").toString();
                // The cap text is added only for a positive upperThreshold.
                if (this.upperThreshold > 0) {
                    String quotaLimitation = String.format("(最多折%d)", this.upperThreshold);
                    result = HttpHelper.startBuilder(result).append(quotaLimitation).toString();
                }
                break;
        }

        if (result == null) {
            return "";
        }

        return result;
    }

}
