/*
 * Keeps a process-wide cache of delivery stores per landmark id, each entry a StoreGroup holding
 * the store list, a set of their object ids and a creation time. addStore and putStores fill it,
 * getStores hands out a copy while stamping the requested region onto every cached store, and
 * containsStore answers membership from the id set. sortStoresByAvailability relies on both:
 * containsStore decides which stores are in range, and the region stamped by getStores supplies
 * each store's region rules, so getStores must have run for those stores first.
 */
package app.analytics;

import android.util.Pair;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryRegion;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.delivery.ServiceTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.community.storage.ToBuyApi;
import app.update.DateUtils;

public class StoreCache {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile StoreCache instance = null;
    public Map<String, StoreGroup> storesByLandmark = new HashMap();
    public DeliveryRegion currentRegion;

    public static StoreCache getInstance() {
        if (instance == null) {
            synchronized (StoreCache.class) {
                if (instance == null) {
                    instance = new StoreCache();
                }
            }
        }

        return instance;
    }

    /**
     * Appends the store to the landmark's group unless a store with the same objectId is already
     * there, creating the group on first use; a duplicate leaves the list and id set unchanged.
     */
    public void addStore(String landmarkId, DeliveryStore store) {
        StoreGroup storeGroup = storesByLandmark.get(landmarkId);

        if (storeGroup == null) {
            storeGroup = new StoreGroup();
        }

        boolean isSame = false;

        for (BaseModel model : storeGroup.stores) {
            if (model.objectId.equals(store.objectId)) {
                isSame = true;
                break;
            }
        }

        if (!isSame) {
            // Inserting at size() appends, so stores keep the order in which they were added.
            storeGroup.stores.add(storeGroup.stores.size(), store);

            storeGroup.storeIds.add(store.objectId);
        }

        // Needed only when the group was created above; for an existing group this re-puts the
        // same object.
        storesByLandmark.put(landmarkId, storeGroup);
    }

    public interface StoreCallback {
        void onStoresLoaded(ArrayList<DeliveryStore> stores);
    }

    /**
     * Returns an empty list for an unknown landmark; otherwise a new list over the same store
     * objects, so reordering it leaves the cache untouched while the currentRegion written below
     * is shared.
     */
    public ArrayList<DeliveryStore> getStores(String landmarkId, DeliveryRegion region) {
        currentRegion = region;

        StoreGroup storeGroup = storesByLandmark.get(landmarkId);

        if (storeGroup == null) {
            return new ArrayList<>();
        }

        for (DeliveryStore store : storeGroup.stores) {
            store.currentRegion = region;
        }

        ArrayList<DeliveryStore> stores = storesByLandmark.get(landmarkId).stores;

        return new ArrayList<>(stores);
    }

    /**
     * Checks by objectId through the group's id set rather than scanning the list.
     */
    public boolean containsStore(String landmarkId, DeliveryStore store) {
        StoreGroup storeGroup = storesByLandmark.get(landmarkId);
        if (storeGroup == null) {
            return false;
        }

        Set<String> storeIds = storesByLandmark.get(landmarkId).storeIds;
        if (storeIds == null) {
            return false;
        }

        return storeIds.contains(store.objectId);
    }

    /**
     * Replaces any existing group for the landmark outright; the given list is stored as is, so
     * later changes to it show up in the cache.
     */
    public void putStores(String landmarkId, ArrayList<DeliveryStore> stores) {
        Set<String> storeIds = new HashSet<>();

        for (DeliveryStore eachStore : stores) {
            storeIds.add(eachStore.objectId);
        }

        StoreGroup storeGroup = new StoreGroup(
                stores,
                storeIds,
                System.currentTimeMillis());

        storesByLandmark.put(landmarkId, storeGroup);
    }
    /**
     * Compares next service times at minute resolution: 10:00:15 and 10:00:50 both reduce to the
     * same minute and tie, and a store with no recorded time ties with everything.
     */
    public static int compareByTime(HashMap<String, Date> times, DeliveryStore store1, DeliveryStore store2) {

        Date time1 = times.get(store1.objectId);
        Date time2 = times.get(store2.objectId);

        if (time1 == null || time2 == null) {
            return 0;
        }

        return Long.compare(time1.getTime() / (60 * 1000), time2.getTime() / (60 * 1000));
    }
    /**
     * Splits stores into those open now and the rest; the second list holds stores with a later
     * service time, earliest first, followed by out-of-range stores in input order.
     * orderStoreServiceTime is an output: it is cleared and refilled with each listed store's next
     * service time, keyed by objectId.
     */
    public Pair<ArrayList<DeliveryStore>, ArrayList<DeliveryStore>> sortStoresByAvailability(
            List<DeliveryStore> detailStores,
            DeliveryLocation location,
            HashMap<String, Date> orderStoreServiceTime,
            boolean isMemberTypeNormal
    ) {
        ArrayList<DeliveryStore> availableStores = new ArrayList<>();
        ArrayList<DeliveryStore> unavailableStores = new ArrayList<>();  // DateAvailable
        ArrayList<DeliveryStore> notAvailableStores = new ArrayList<>();
        orderStoreServiceTime.clear();

        Calendar today = Calendar.getInstance();

        for (DeliveryStore store : detailStores) {
            // For normal members, stores with isDeliveryByStore are dropped entirely and appear in
            // neither returned list.
            if (isMemberTypeNormal && store.isDeliveryByStore) {
                continue;
            }

            // 不在配送範圍內
            if (!StoreCache.getInstance().containsStore(location.landmarkId, store)) {
                notAvailableStores.add(store);
                continue;
            }

            if (store.isServiceAvailableNow()) {
                availableStores.add(store);
                continue;
            }

            // The day-by-day search runs up to today plus 7 days, passed through
            // DateUtils.normalizeDate, and that date is also the fallback time when no slot is
            // found.
            Calendar twoWeek = (Calendar) today.clone();
            twoWeek.add(Calendar.DATE, 7);
            Date specificDate = DateUtils.normalizeDate(twoWeek.getTime());
            twoWeek.setTime(specificDate);

            Pair<String, Date> storePair;

            // Despite its name, regionHoliday tests the store's own non-service dates; the next
            // condition adds the region's.
            Boolean regionHoliday = ToBuyApi.isNotServiceDate(
                    today.getTime(),
                    store.notServiceIn);

            // If today is a non-service day for the store or its region, nothing is recorded here
            // and the search continues from tomorrow.
            if (ToBuyApi.isNotServiceDate(today.getTime(), store.currentRegion.notServiceIn) || regionHoliday) {

            } else {
                ArrayList expectedServiceTime = ToBuyApi.getServiceTimes(today.getTime(),
                        store.serviceTimes,
                        store.currentRegion.serviceTimes,
                        today.getTime(),
                        store.suspendTimeList);

                if (!expectedServiceTime.isEmpty()) {
                    // The first time of the first ServiceTime returned is taken as the store's
                    // next opening.
                    storePair = new Pair<>(store.objectId, new Date(((ServiceTime) expectedServiceTime.get(0)).time.get(0).getTime()));
                    orderStoreServiceTime.put(storePair.first, storePair.second);
                    unavailableStores.add(store);

                    // Skips the future-day search, since a slot was already found today.
                    continue;
                }
            }

            // Searching starts the day after today, moving forward one calendar day per pass.
            Calendar futureDay = (Calendar) today.clone();
            futureDay.add(Calendar.DATE, 1);

            while (futureDay.getTimeInMillis() <= twoWeek.getTimeInMillis()) {

                regionHoliday = ToBuyApi.isNotServiceDate(
                        futureDay.getTime(),
                        store.notServiceIn);

                // Non-service days for the store or region are skipped without looking up service
                // times.
                if (ToBuyApi.isNotServiceDate(futureDay.getTime(), store.currentRegion.notServiceIn) || regionHoliday) {
                    futureDay.add(Calendar.DATE, 1);
                    continue;
                }

                ArrayList storeServiceTimes = ToBuyApi.getServiceTimes(futureDay.getTime(),
                        store.serviceTimes,
                        store.currentRegion.serviceTimes,
                        null,
                        store.suspendTimeList);

                if (!storeServiceTimes.isEmpty()) {
                    storePair = new Pair<>(store.objectId, new Date(((ServiceTime) storeServiceTimes.get(0)).time.get(0).getTime()));
                    orderStoreServiceTime.put(storePair.first, storePair.second);
                    unavailableStores.add(store);

                    // Leaving here keeps futureDay within the bound, so the fallback below does
                    // not add the store a second time.
                    break;
                }

                futureDay.add(Calendar.DATE, 1);
            }

            // Reached only when every day up to the bound was skipped or empty; the store is then
            // listed with the bound date as its time.
            if (futureDay.getTimeInMillis() > twoWeek.getTimeInMillis()) {
                storePair = new Pair<>(store.objectId, twoWeek.getTime());
                orderStoreServiceTime.put(storePair.first, storePair.second);
                unavailableStores.add(store);
            }
        }

        // Collections.sort is stable, so stores whose times fall in the same minute keep their
        // input order.
        Collections.sort(unavailableStores, (store1, store2) -> compareByTime(orderStoreServiceTime, store1, store2));

        // Out-of-range stores are appended after sorting so they always come last.
        unavailableStores.addAll(notAvailableStores);

        return new Pair<>(availableStores, unavailableStores);
    }

    /**
     * An inner class, so each StoreGroup is created through a StoreCache instance, as addStore and
     * putStores do.
     */
    public class StoreGroup {
        public ArrayList<DeliveryStore> stores;
        public Set<String> storeIds;
        public Long timestamp;

        public StoreGroup(ArrayList<DeliveryStore> stores, Set<String> set, Long timestamp) {
            this.stores = stores;
            this.storeIds = set;
            this.timestamp = timestamp;
        }

        public StoreGroup() {
            this.stores = new ArrayList<>();
            this.storeIds = new HashSet<>();
            this.timestamp = System.currentTimeMillis();
        }
    }

}
