/*
 * Describes one coupon condition as a TypeKey, a value string and a list of sub-type/text pairs,
 * with enums that name the condition kinds.
 */
package com.norladex.comCommunity.activities.UserCoupon;

import android.util.Pair;

import java.util.ArrayList;

public class UserCouponCondition {
    public enum SubTypeKey  {
        none,
        groupBuy,
        groupBuyMember,
        firstOrder,
    }


    /**
     * After the condition kinds, TypeKey repeats every SubTypeKey name. DenyReason resolves its
     * JSON type by constant name, so renaming a constant changes which strings parse.
     */
    public enum TypeKey {
        effectiveAreas,
        effectiveDate,
        effectiveTimes,
        effectiveShippedDate,
        effectiveShippedTimes,
        effectiveStoreColorTags,
        effectiveStoreGroups,
        sourceIdentification,
        specificType,
        userAvailableRemain,
        conditionValue,
        freeShipment,
        allAvailableRemain,
        usageConditions,


        none,
        groupBuy,
        groupBuyMember,
        firstOrder,
    }

    public TypeKey type;
    public String value;
    public ArrayList<Pair<SubTypeKey, String>> conditions = new ArrayList<Pair<SubTypeKey, String>>();

    /**
     * Both constructors leave conditions holding exactly one pair; this one wraps errorMessage
     * with SubTypeKey.none.
     */
    public UserCouponCondition(TypeKey type, String value, String errorMessage) {
        this.type = type;
        this.value = value;
        this.conditions.clear();
        this.conditions.add(new Pair<>(SubTypeKey.none, errorMessage));

    }

    public UserCouponCondition(TypeKey type, String value, Pair<SubTypeKey, String> conditions) {
        this.type = type;
        this.value = value;
        this.conditions.clear();
        this.conditions.add(conditions);


    }
}
