/*
 * Click handler for a store row in ChainStoreAdapter. On click it looks up the other stores of the
 * same chain in the adapter's storesByChain map, then picks one of the adapter listener's
 * callbacks. Without a chain list, or with mergeChains off, it reports only the single store;
 * otherwise it also passes the chain's store list. isChain chooses between the store callbacks and
 * onOnlyLookClick.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

public class StoreClickListener implements View.OnClickListener {

    public final ChainStoreAdapter owner;
    public final DeliveryStore store;
    public final boolean isChain;
    public final int position;

    public StoreClickListener(ChainStoreAdapter owner, DeliveryStore store, boolean isChain, int position) {
        this.owner = owner;
        this.store = store;
        this.isChain = isChain;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ArrayList<DeliveryStore> stores = null;
        String chainStoreId = null;
        // A store without a chainStore never gets a list, so it always takes the single-store
        // branch.
        if (store.chainStore != null) {
            chainStoreId = store.chainStore.objectId;
            stores = owner.storesByChain.get(chainStoreId);
        }
        if ((stores == null || !owner.mergeChains) && owner.listener != null) {
            if (isChain) {
                owner.listener.onStoreClick(position, store);
            } else {
                owner.listener.onOnlyLookClick(position, store, null);
            }
        } else if (owner.listener != null) {
            if (isChain) {
                owner.listener.onStoreGroupClick(position, store, stores);
            } else {
                owner.listener.onOnlyLookClick(position, store, stores);
            }
        }
    }

}
