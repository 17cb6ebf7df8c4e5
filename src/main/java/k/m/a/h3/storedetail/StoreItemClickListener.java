/*
 * Click listener for one store row that forwards to the adapter's listener. It takes the explore
 * path for landmark matches and the view-only path otherwise.
 */
package k.m.a.h3.storedetail;

import android.view.View;

import com.norladex.comCommunity.model.delivery.DeliveryStore;

public class StoreItemClickListener implements View.OnClickListener {

    public final StoreDetailAdapter adapter;
    public final boolean isLandmarkMatch;
    public final int position;
    public final DeliveryStore store;

    public StoreItemClickListener(StoreDetailAdapter adapter, boolean isLandmarkMatch, int position, DeliveryStore store) {
        this.adapter = adapter;
        this.isLandmarkMatch = isLandmarkMatch;
        this.position = position;
        this.store = store;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time rather than bind time, so one set after binding is
        // still used; with none set, the click is ignored.
        StoreDetailAdapter.StoreDetailAdapterListener listener = this.adapter.listener;
        if (listener != null) {
            if (isLandmarkMatch) {
                ((StoreDetailActivityHolder) listener).onStoreListExploreClicked(position, store);
            } else {
                ((StoreDetailActivityHolder) listener).onStoreListClicked(store);
            }
        }
    }
}
