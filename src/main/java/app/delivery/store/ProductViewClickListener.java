/*
 * Opens the edit screen for a cart product when its row is tapped, following the same listener
 * chain as the delete action. Nothing happens while the view or the adapter has no listener.
 */
package app.delivery.store;

import android.view.View;

import app.delivery.adapter.CartItemClickListener;
import app.delivery.adapter.ShoppingCartAdapter;
import app.store.detail.RetryHolder;

public class ProductViewClickListener implements View.OnClickListener {
    public final OrderProductView productView;

    public ProductViewClickListener(OrderProductView orderProductView) {
        productView = orderProductView;
    }

    @Override
    public void onClick(View view) {
        OrderProductView productView = this.productView;
        OrderProductView.Listener listener = productView.listener;
        if (listener != null) {
            int position = productView.position;
            CartItemClickListener clickListener = (CartItemClickListener) listener;
            ShoppingCartAdapter.ShoppingCartListener cartListener = clickListener.adapter.listener;
            if (cartListener != null) {
                // The index used is the cart click listener's position, not the view's own
                // position, and the adapter's listener must be a RetryHolder.
                int itemPosition = clickListener.position;
                ((RetryHolder) cartListener).activity.openEditOrderProduct(itemPosition);
            }
        }
    }
}
