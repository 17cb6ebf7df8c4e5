/*
 * Product discount that labels itself 商品 and describes its value without using cost.
 */
package com.norladex.comCommunity.model.delivery.discount;

import app.helper.HttpHelper;
import app.community.storage.ToBuyApi;

public class StoreDiscount extends DeliveryDiscount {
    @Override
    public String getCategoryLabel() {
        return "商品";
    }

    @Override
    public String describeValue(Integer cost) {
        String result = null;

        switch (this.valueType) {
            case percentage:
                // A percentage discount with no originalValue key is shown as a fixed amount from
                // the absolute value, e.g. value -50 shows as 50. With the key present,
                // originalValue is formatted as the rate.
                if (!this.hasOriginalValue) {
                    result = HttpHelper.startBuilder("折").append(Math.abs(this.value)).append("元").toString();
                } else {
                    result = HttpHelper.startBuilder("享").append(ToBuyApi.formatDiscount(this.originalValue)).append("折").toString();
                    if (this.upperThreshold > 0) {
                        String quotaLimitation = String.format("(最多折%d)", this.upperThreshold);
                        result = HttpHelper.startBuilder(result).append(quotaLimitation).toString();
                    }
                }
                break;
            case number:
                // Fixed amounts prefer originalValue when its key was present, so originalValue 30
                // with value 25 shows 30.
                int value = this.hasOriginalValue ? this.originalValue : this.value;
                result = HttpHelper.startBuilder("折").append(Math.abs(value)).append("元").toString();
                break;
        }

        if (result == null) {
            return "";
        }

        return result;
    }

}
