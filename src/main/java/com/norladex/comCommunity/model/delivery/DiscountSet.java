/*
 * Splits a store's discounts by value type, keeps shipping discounts in their own list, and
 * answers count and presence questions about them. The two-list constructor puts each store
 * discount into the number list or the percentage list according to its valueType. A discount with
 * any other valueType is left out. All three lists are then copied into new ArrayLists, so later
 * changes to the caller's shipping list do not reach this object.
 */
package com.norladex.comCommunity.model.delivery;

import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscountSet implements Serializable {
    public List<DeliveryDiscount> storeNumberDiscounts = new ArrayList<>();
    public List<DeliveryDiscount> storePercentageDiscounts = new ArrayList<>();
    public List<DeliveryDiscount> shipDiscounts = new ArrayList<>();

    public DiscountSet() {
    }

    /**
     * Both arguments must be non-null, because iterating discounts or copying shipDiscounts would
     * throw on null.
     */
    public DiscountSet(List<DeliveryDiscount> discounts, List<DeliveryDiscount> shipDiscounts) {
        for (DeliveryDiscount discount : discounts) {
            if (discount.valueType == DeliveryDiscount.DeliveryDiscountValueType.number) {
                this.storeNumberDiscounts.add(discount);
            } else if (discount.valueType == DeliveryDiscount.DeliveryDiscountValueType.percentage) {
                this.storePercentageDiscounts.add(discount);
            }
        }
        this.storeNumberDiscounts = new ArrayList<>(storeNumberDiscounts);
        this.storePercentageDiscounts = new ArrayList<>(storePercentageDiscounts);
        this.shipDiscounts = new ArrayList<>(shipDiscounts);
    }

    /**
     * Sum of the three list sizes; for example, 2 number, 1 percentage and 1 shipping discount
     * give 4.
     */
    public int getDiscountCount() {
        int shipDiscountSize = shipDiscounts == null ? 0 : shipDiscounts.size();
        return storeNumberDiscounts.size() + storePercentageDiscounts.size() + shipDiscountSize;
    }

    /**
     * True if either the shipping list or at least one of the two store lists is non-empty.
     */
    public boolean hasAnyDiscount() {
        return hasShipDiscount() || hasStoreDiscount();
    }

    public boolean hasShipDiscount() {
        return shipDiscounts.size() > 0;
    }

    public boolean hasStoreDiscount() {
        return storeNumberDiscounts.size() > 0 || storePercentageDiscounts.size() > 0;
    }
}
