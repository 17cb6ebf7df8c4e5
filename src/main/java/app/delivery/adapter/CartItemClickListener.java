/*
 * Pairs a ShoppingCartAdapter with the product index of one cart row. The adapter's getView
 * attaches a new instance to each OrderProductView it binds.
 */
package app.delivery.adapter;

import app.delivery.store.OrderProductView;

public class CartItemClickListener implements OrderProductView.Listener {

    public final int position;
    public final ShoppingCartAdapter adapter;

    public CartItemClickListener(ShoppingCartAdapter shoppingCartAdapter, int position) {
        this.adapter = shoppingCartAdapter;
        this.position = position;
    }

}
