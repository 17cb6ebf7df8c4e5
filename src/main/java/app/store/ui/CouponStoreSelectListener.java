package app.store.ui;

import com.norladex.comCommunity.activities.CouponEffectiveStoresActivity;

import app.delivery.adapter.StoreListAdapter;

/**
 * Store selection listener that only keeps a reference to the coupon store activity and adds no
 * methods of its own.
 */
public class CouponStoreSelectListener implements StoreListAdapter.OnStoreSelectedListener {
    public final CouponEffectiveStoresActivity activity;
    public CouponStoreSelectListener(CouponEffectiveStoresActivity activity) {
        this.activity = activity;
    }

}
