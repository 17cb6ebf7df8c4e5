package app.analytics;

import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;

import java.util.Comparator;
import java.util.List;

/**
 * Shared utility functions for processing store discounts and tiers
 *
 */

public class DiscountUtils {
    /**
     * Sort order of discounts with the same transaction amount tiers
     */
    public static Comparator<DeliveryDiscount> comparator = DiscountUtils::compareDiscounts;

    /**
     * Returns the index of the last tier whose conditionValue is at most amount, or -1 when amount
     * is below the first tier or the list is empty. Tiers must be sorted by ascending
     * conditionValue. Example: conditions 100 and 300 with amount 250 give 0.
     */
    public static int findTierIndex(int amount, List<DeliveryDiscount> tiers) {
        int idx = 0;
        for (idx = 0; idx < tiers.size() && amount >= tiers.get(idx).conditionValue; idx++) {
        }
        //return lower tier index
        return idx-1;
    }

    /**
     * Different conditionValues always sort ascending. On equal conditionValue, two percentage
     * discounts put the larger absolute value first; any other pair puts the smaller first.
     */
    public static int compareDiscounts(DeliveryDiscount a, DeliveryDiscount b) {
        if (a.valueType == DeliveryDiscount.DeliveryDiscountValueType.percentage && b.valueType == DeliveryDiscount.DeliveryDiscountValueType.percentage) {
            //in case of percentage discount, we show the deeper discounts first
            if (a.conditionValue == b.conditionValue) {
                if (a.value != b.value) {
                    return Math.abs(b.value) - Math.abs(a.value);
                } else {
                    //both value and condition value for a and b are the same
                    if (a.upperThreshold == b.upperThreshold) {
                        return (Math.abs(a.paymentShare.toBuyStore) - Math.abs(b.paymentShare.toBuyStore));
                    } else {
                        //0 means no upper bound.
                        if (b.upperThreshold == 0) {
                            // An uncapped discount (zero upperThreshold) sorts after any capped
                            // one.
                            return -1;
                        } else if (a.upperThreshold == 0) {
                            return 1;
                        } else {
                            //Finish those with the lowest cap.
                            return (Math.abs(a.upperThreshold) - Math.abs(b.upperThreshold));
                        }
                    }
                }
            }
        } else {
            if (a.conditionValue == b.conditionValue) {
                //Finish discounts with the smallest amount first.
                if (a.value != b.value) {
                    return Math.abs(a.value) - Math.abs(b.value) ;
                } else {
                    //finish smallest transaction amount first.
                    return Math.abs(a.paymentShare.toBuyStore) - Math.abs(b.paymentShare.toBuyStore);
                }
            }
        }
        return a.conditionValue - b.conditionValue;
    }

    //We assume store discounts are sorted by comparator
    public static void removeDuplicates(List<DeliveryDiscount> discounts) {
        // Each removal steps i back so the new neighbouring pair is compared. Afterwards each
        // conditionValue appears once and every kept discount saves strictly more in absolute
        // value than the one before it.
        for (int i = 1; i < discounts.size(); i++) {
            DeliveryDiscount a = discounts.get(i-1);
            DeliveryDiscount b = discounts.get(i);
            if (b.conditionValue == a.conditionValue && b.value == a.value) {
                discounts.remove(i-1);
                i--;
            } else {
                if (b.conditionValue == a.conditionValue) {
                    //We delete the smaller amount. If the amount is the same, we delete the earlier amount i-1.
                    if (Math.abs(b.value) < Math.abs(a.value)) {
                        // Post-decrement removes index i, then the loop revisits the same i with
                        // the element that moved into it.
                        discounts.remove(i--);
                    } else {
                        discounts.remove(i-1);;
                        i--;
                    }
                } else {
                    //Drop the later discount unless it saves more than the earlier one
                    if (Math.abs(b.value) > Math.abs(a.value)) {
                        continue;
                    } else {
                        discounts.remove(i--);
                    };
                }
            }
        }
    }

    //We assume we have a sorted list and we are removing all but the first of consecutive discounts whose amount reaches dollarCap
    public static List<DeliveryDiscount> removeAboveLimit(int dollarCap, List<DeliveryDiscount> discounts) {
        // Removing b and stepping i back keeps a as the comparison base. Only the first of a run
        // at or above dollarCap survives. Example: cap 50 and values 30, 60, 80, 90 leave 30, 60.
        for (int i = 1; i < discounts.size(); i++) {
            DeliveryDiscount a = discounts.get(i-1);
            DeliveryDiscount b = discounts.get(i);
            if (Math.abs(b.value) >= dollarCap && Math.abs(a.value) >= dollarCap) {
                discounts.remove(b);
                i--;
            }
        }
        // The same list is mutated and returned.
        return discounts;
    }
}
