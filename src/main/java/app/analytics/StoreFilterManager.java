/*
 * Holds one DeliveryStoreFilter per landmark id in a lazily created singleton, handing out a fresh
 * empty filter the first time a landmark is asked for. A filter stored under the key
 * "LANDMARK_ID_NOT_YET" is handed over to the first landmark requested afterwards.
 */
package app.analytics;

import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;

import java.util.HashMap;
import java.util.Map;

public class StoreFilterManager {
    public static volatile StoreFilterManager instance = null;
    public Map<String, DeliveryStoreFilter> filters = new HashMap<>();
    public DeliveryStoreFilter defaultFilter = new DeliveryStoreFilter();

    public static StoreFilterManager getInstance() {
        if (instance == null) {
            synchronized (StoreFilterManager.class) {
                if (instance == null) {
                    instance = new StoreFilterManager();
                }
            }
        }

        return instance;
    }

    /**
     * If a filter sits under "LANDMARK_ID_NOT_YET", every stored filter is dropped and that one is
     * re-filed under landmarkId, so it is handed over only once; otherwise the existing filter is
     * returned or an empty one is created and stored.
     */
    public DeliveryStoreFilter getFilter(String landmarkId) {
        DeliveryStoreFilter defaultF = filters.get("LANDMARK_ID_NOT_YET");
        if (defaultF != null) {
            filters.clear();
            filters.put(landmarkId, defaultF);
            return defaultF;
        }

        DeliveryStoreFilter filter = filters.get(landmarkId);
        if (filter == null) {
            filter = new DeliveryStoreFilter();
            filters.put(landmarkId, filter);
        }

        return filter;
    }
}
