package app.store.detail;

import android.view.View;

import app.delivery.adapter.ShoppingCartAdapter;

/**
 * The menu page's cart listener (set as the cart adapter's listener), which the cart row clicks
 * and the page's dialog callbacks reach the page through.
 */
public abstract class RetryHolder implements ShoppingCartAdapter.ShoppingCartListener {

    public final DeliveryStoreMenuActivity activity;

    public RetryHolder(DeliveryStoreMenuActivity activity) {
        this.activity = activity;
    }

    /** The "delete all" button of the cart. */
    public abstract void onDeleteAll();

    /**
     * Removes the only cart entry at once, as RetryCallback does for a confirmed deletion.
     */
    public void deleteLastOrder() {
        activity.onGroupSelected(0);
        activity.cartLayout.setVisibility(View.GONE);
    }
}
