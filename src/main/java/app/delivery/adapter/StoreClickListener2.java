/*
 * Routes a store row tap to the adapter's listener in one of four ways. The grouped path runs when
 * the store's chain has an entry in owner.storesByChain and chain merging is on; otherwise the
 * single-store path runs. On either path, isSelected picks between the selecting callback and
 * onOnlyLookClick. With no listener the tap does nothing.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.model.BaseModel;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import java.util.ArrayList;

public class StoreClickListener2 implements View.OnClickListener{

    public final ChainStoreAdapter owner;
    public final DeliveryStore store;
    public final boolean isSelected;
    public final int position;

    public StoreClickListener2(ChainStoreAdapter owner, DeliveryStore store, boolean isSelected, int position) {

        this.owner = owner;
        this.store = store;
        this.isSelected = isSelected;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        BaseModel chainStore = store.chainStore;
        ArrayList<DeliveryStore> stores =
                chainStore == null ? null : owner.storesByChain.get(chainStore.objectId);
        if (stores != null && owner.mergeChains) {
            if (owner.listener != null) {
                if (isSelected) {
                    owner.listener.onStoreGroupClick(position, store, stores);
                } else {
                    owner.listener.onOnlyLookClick(position, store, stores);
                }
            }
        } else {
            if (owner.listener != null) {
                if (isSelected) {
                    owner.listener.onStoreClick(position, store);
                } else {
                    // No group list exists on this path, so null is passed in its place.
                    owner.listener.onOnlyLookClick(position, store, null);
                }
            }
        }
    }
}
