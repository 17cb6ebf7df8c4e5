/*
 * Picks up to two coupon image URLs from a list of discounts. It keeps only discounts with exactly
 * one coupon that has images, then sorts them with compareDiscounts so the best deal comes first.
 * For each of the top two, it takes the image whose type is "double" (two or more discounts kept)
 * or "single". getInstance lazily creates one shared instance using double-checked locking on the
 * volatile field.
 */
package app.coupon;

import com.norladex.comCommunity.model.delivery.storeListCoupon.Coupon;
import com.norladex.comCommunity.model.delivery.storeListCoupon.CouponDiscount;
import com.norladex.comCommunity.model.delivery.storeListCoupon.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CouponDiscountSorter {
    public static volatile CouponDiscountSorter instance = null;

    public static CouponDiscountSorter getInstance() {
        if (instance == null) {
            synchronized (CouponDiscountSorter.class) {
                if (instance == null) {
                    instance = new CouponDiscountSorter();
                }
            }
        }
        return instance;
    }

    public static int compareDiscounts(CouponDiscount discount1, CouponDiscount discount2) {
        // Ratio example: value -50 on condition 500 gives 0.1, and value 30 on 200 gives 0.15, so
        // the second sorts first. Equal ratios fall back to the larger absolute value first.
        if (discount1.conditionValue != 0 && discount2.conditionValue != 0) {
            double rawDiscountPerMoney1 = (double) Math.abs(discount1.value) / discount1.conditionValue;
            double rawDiscountPerMoney2 = (double) Math.abs(discount2.value) / discount2.conditionValue;
            return -(rawDiscountPerMoney1 != rawDiscountPerMoney2 ? Double.compare(rawDiscountPerMoney1, rawDiscountPerMoney2) :
                    Integer.compare(Math.abs(discount1.value), Math.abs(discount2.value)));
        } else if (discount1.conditionValue == 0 && discount2.conditionValue != 0) {
            return -1;//discount1 should be in front
        } else if (discount1.conditionValue != 0 && discount2.conditionValue == 0) {
            return 1;//discount1 should be behind
        } else {
            //discount1 和discount2 conditionValue都是0 差別在於value的部分
            return -Integer.compare(Math.abs(discount1.value), Math.abs(discount2.value));
        }
    }

    public ArrayList<String> getCouponImageUrls(ArrayList<CouponDiscount> couponDiscounts) {
        // 先處理過濾條件
        ArrayList<CouponDiscount> filterDiscounts = new ArrayList<>(couponDiscounts);
        ArrayList<String> couponImageUrls = new ArrayList<>();
        // Filtering a copy leaves the caller's list untouched, and removing through the iterator
        // avoids ConcurrentModificationException.
        Iterator<CouponDiscount> iterator = filterDiscounts.iterator();
        while (iterator.hasNext()) {
            CouponDiscount discount = iterator.next();
            // Discounts with zero coupons or several coupons are dropped.
            if (discount.couponList.size() != 1) {
                iterator.remove();
            } else {
                Coupon coupon = discount.couponList.get(0);
                if (coupon.imageList.isEmpty()) {
                    iterator.remove();
                }
            }
        }

        // 排序
        Collections.sort(filterDiscounts, CouponDiscountSorter::compareDiscounts);

        // At most two URLs are returned; an empty or fully filtered input yields an empty list.
        for (int i = 0; i < Math.min(2, filterDiscounts.size()); i++) {
            ArrayList<Image> sortImages = filterDiscounts.get(i).couponList.get(0).imageList;
            // The type depends on the filtered size, not on i. With three kept discounts both
            // picks look for "double"; with one, only "single".
            String type = filterDiscounts.size() >= 2 ? "double" : "single";
            String couponImageUrl = "";
            if (!sortImages.isEmpty()) {
                for (Image image : sortImages) {
                    if (image.type.equals(type)) {
                        couponImageUrl = image.file.url;
                        break;
                    }
                }
            }
            // An empty string is added when no image matches the type, so the result size is
            // always min(2, kept count).
            couponImageUrls.add(couponImageUrl);
        }
        return couponImageUrls;
    }
}
