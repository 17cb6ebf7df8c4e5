/*
 * Narrows a store list with the filter kept for filterKey, in stages: tag groups, discount types,
 * name keyword, abilities and colour tags, each applied only when that part of the filter is
 * non-empty. Survivors are sorted by the filter's comparator and passed to the callback on
 * whatever thread runs this task. Each stage after the first removes from the same working list,
 * stepping the index back after a removal so the element that shifts into that slot is still
 * checked.
 */
package app.analytics;

import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import com.norladex.comCommunity.model.delivery.DeliveryTagGroup;
import com.norladex.comCommunity.model.delivery.DiscountSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.community.storage.ToBuyApi;
import app.util.DebugLog;

public class StoreFilterTask implements Runnable {
    public final String filterKey;
    public final ArrayList stores;
    public final DeliveryLocation location;
    public final DeliveryRegion region;
    public final StoreCache.StoreCallback callback;

    public StoreFilterTask(StoreCache storeCache, String filterKey, ArrayList stores, DeliveryLocation location, DeliveryRegion region, StoreCache.StoreCallback callback) {
        this.filterKey = filterKey;
        this.stores = stores;
        this.location = location;
        this.region = region;
        this.callback = callback;
    }

    @Override
    public void run() {
        // getFilter can move a pending filter to this key, so running the task may change
        // StoreFilterManager's state.
        DeliveryStoreFilter filter = StoreFilterManager.getInstance().getFilter(this.filterKey);
        List stores = this.stores;

        DeliveryRegion region = this.region;
        ArrayList filteredStores = new ArrayList();
        // With a null store list the filtering stages run on an empty list and the callback
        // receives an empty list.
        if (stores != null) {
            // A store is kept if any tag id from any group is in its tag set; the labelled
            // continue moves on after the first match, so each store is added at most once.
            // Example: groups {A, B} and {C} keep a store tagged only C.
            if (filter.tagGroups.size() != 0) {
                Iterator storeIterator = stores.iterator();

                storeLoop:
                while (true) {
                    while (storeIterator.hasNext()) {
                        DeliveryStore store = (DeliveryStore) storeIterator.next();
                        HashSet set = store.storeTagObjectIdSet;
                        Iterator groupIterator = filter.tagGroups.iterator();

                        while (groupIterator.hasNext()) {
                            DeliveryTagGroup group = (DeliveryTagGroup) groupIterator.next();
                            boolean isMatched = false;
                            Iterator tagIterator = group.toBuyTagIds.iterator();

                            while (tagIterator.hasNext()) {
                                String tagID = (String) tagIterator.next();
                                if (set.contains(tagID)) {
                                    filteredStores.add(store);
                                    isMatched = true;
                                    break;
                                }
                            }

                            if (isMatched) {
                                continue storeLoop;
                            }
                        }
                    }
                    break;
                }
            } else {
                // With no tag groups every store passes this stage.
                filteredStores.addAll(stores);
            }
        }

        if (filter.discountTypes.size() != 0) {
            // Region discounts are merged into each store's own before the check, so a store can
            // pass on a region-wide discount alone; region must be non-null when discount types
            // are set.
            DiscountSet regionDiscount = new DiscountSet(region.storeDiscounts, region.shipmentDiscounts);
            int i = 0;

            discountLoop:
            for (; i < filteredStores.size(); ++i) {
                DeliveryStore store = (DeliveryStore) filteredStores.get(i);
                DiscountSet storeDiscount = new DiscountSet(store.storeDiscounts, store.shipmentDiscounts);
                DiscountSet resultSet = ToBuyApi.mergeDiscounts(storeDiscount, regionDiscount);
                boolean found = false;
                Iterator discountIterator = filter.discountTypes.iterator();

                while (true) {
                    while (true) {
                        while (true) {
                            // The nested loops only exit here, after every requested type has been
                            // checked: the store stays if any type matched, otherwise it is
                            // removed and i steps back.
                            if (!discountIterator.hasNext()) {
                                if (found) {
                                    continue discountLoop;
                                }

                                filteredStores.remove(i);
                                --i;
                                continue discountLoop;
                            }

                            DeliveryStoreFilter.DiscountType discountType = (DeliveryStoreFilter.DiscountType) discountIterator.next();
                            if (discountType.equals(DeliveryStoreFilter.DiscountType.Shipment)) {
                                if (resultSet.hasShipDiscount()) {
                                    found = true;
                                }
                            } else if (discountType.equals(DeliveryStoreFilter.DiscountType.Store) && resultSet.hasStoreDiscount()) {
                                found = true;
                            }
                        }
                    }
                }
            }
        }

        if (filter.keyword != null && filter.keyword.length() != 0) {
            for (int i = 0; i < filteredStores.size(); i++) {
                // Matching is a case-insensitive substring test on the name; the assignment also
                // writes the lowercased keyword back into the stored filter. Example: keyword
                // "Cafe" matches the name "My CAFE".
                if (!((DeliveryStore) filteredStores.get(i)).name.toLowerCase().contains(filter.keyword = filter.keyword.toLowerCase())) {
                    filteredStores.remove(i);
                    i--;
                }
            }
        }

        if (filter.abilitiesTypes.size() != 0) {
            for (int i = 0; i < filteredStores.size(); i++) {
                DeliveryStore store = (DeliveryStore) filteredStores.get(i);
                boolean found = false;
                // A store stays if it has any one of the selected abilities; ordinals other than 0
                // and 1 add nothing.
                for (DeliveryStoreFilter.AbilitiesType ability : filter.abilitiesTypes) {
                    // First constant is takeout, second is booking
                    int ordinal = ability.ordinal();
                    if (ordinal == 0) {
                        found |= store.canTakeout;
                    } else if (ordinal == 1) {
                        found |= store.canBook;
                    }
                }
                if (!found) {
                    filteredStores.remove(i);
                    i--;
                }
            }
        }

        DebugLog.log("storeColorTypes==" + filter.colorTagsTypes);
        if (filter.colorTagsTypes.size() != 0) {
            for (int i = 0; i < filteredStores.size(); i++) {
                boolean found = false;
                for (String colorTag : ((DeliveryStore) filteredStores.get(i)).storeColorTagsSet) {
                    for (DeliveryStoreFilter.StoreColorTagsType colorType : filter.colorTagsTypes) {
                        DebugLog.log("storeColorTypes11==" + colorTag + "/" + colorType.getName());
                        // A colour tag passes if it contains a selected type's name as a
                        // substring; the break leaves only the inner loop, but found stays true.
                        if (colorTag.contains(colorType.getName())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    filteredStores.remove(i);
                    i--;
                }
            }
        }

        // Sorting comes after all removals, so the final order depends only on sortType.
        Collections.sort(filteredStores, filter.sortType.comparator);

        this.callback.onStoresLoaded(filteredStores);
    }
}
