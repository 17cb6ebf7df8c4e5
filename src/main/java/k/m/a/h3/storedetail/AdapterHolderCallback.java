/*
 * Header-row listener that keeps a reference to the StoreDetailAdapter that created it.
 */
package k.m.a.h3.storedetail;

import app.delivery.store.ActivitiesViewHolder;

public class AdapterHolderCallback implements ActivitiesViewHolder.ActivitiesListener {

    public final StoreDetailAdapter adapter;

    public AdapterHolderCallback(StoreDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
