/*
 * Process-wide, lazily created holder of favorite stores, kept both in a map keyed by objectId and
 * in an ordered list. Membership checks use only the map, while removal updates both, so the two
 * stay in step only if callers add to both. The collections are plain HashMap and ArrayList with
 * no locking.
 */
package app.analytics;

import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FavoriteStoreManager {
    public Map<String,DeliveryStore> storesById = new HashMap<String, DeliveryStore>();
    public ArrayList<DeliveryStore> storeList = new ArrayList<>();

    /**
     * Must stay volatile for the double-checked creation in getInstance to publish a fully built
     * object.
     */
    public static volatile FavoriteStoreManager instance;

    public static FavoriteStoreManager getInstance(){
        if(instance == null){
            synchronized (FavoriteStoreManager.class){
                if(instance == null){
                    instance = new FavoriteStoreManager();
                }
            }
        }
        return instance;
    }

    public boolean contains(DeliveryStore store) {
        final String id = store.objectId;
        return storesById.containsKey(id);
    }

    /**
     * Returns false for an empty collection; containsAll below returns true for one.
     */
    public boolean containsAny(final Collection<DeliveryStore> stores) {
        for (DeliveryStore it : stores) {
            final String itId = it.objectId;
            if (storesById.containsKey(itId)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAll(final Collection<DeliveryStore> stores) {
        for (DeliveryStore it : stores) {
            if (!contains(it)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the map entry and only the first list entry with the same id; list entries must have
     * a non-null objectId for the equals call.
     */
    public void remove(DeliveryStore store){
        //remove in storesById
        if (storesById.containsKey(store.objectId)) {
            storesById.remove(store.objectId);
        }
        //remove in storeList
        for(int i=0;i<storeList.size();i++){
            if (storeList.get(i).objectId.equals(store.objectId)){
                storeList.remove(i);
                break;
            }
        }
    }
}
