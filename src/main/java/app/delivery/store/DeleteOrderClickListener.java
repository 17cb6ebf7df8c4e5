/*
 * Handles a tap on a cart row's action text by following the row's listener to the cart adapter's
 * listener and then to that listener's activity. If only one product is left in the cart, it
 * deletes the last order at once. Otherwise it logs an analytics event and shows a confirmation
 * dialog whose callback carries the holder and the item position.
 */
package app.delivery.store;

import android.view.View;

import com.norladex.comCommunity.R;

import app.analytics.AnalyticsLogger;
import app.delivery.adapter.CartItemClickListener;
import app.delivery.adapter.ShoppingCartAdapter;
import app.store.detail.RetryCallback;
import app.store.detail.RetryHolder;
import app.util.DebugLog;

public class DeleteOrderClickListener implements View.OnClickListener {
    public final OrderProductView productView;

    public DeleteOrderClickListener(OrderProductView orderProductView) {
        productView = orderProductView;
    }

    @Override
    public void onClick(View view) {
        OrderProductView productView = this.productView;
        OrderProductView.Listener listener = productView.listener;
        if (listener != null) {
            int position = productView.position;
            // The listener set on the product view must be a CartItemClickListener, and the
            // adapter's listener must be a RetryHolder; any other type makes these casts throw
            // ClassCastException.
            CartItemClickListener clickListener = (CartItemClickListener) listener;
            DebugLog.log("onclick=" + position);
            ShoppingCartAdapter.ShoppingCartListener cartListener = clickListener.adapter.listener;
            if (cartListener != null) {
                // The position acted on comes from the click listener, not from the view's own
                // position, which is only logged above.
                int itemPosition = clickListener.position;
                RetryHolder holder = (RetryHolder) cartListener;
                // With exactly one product left, the delete runs through deleteLastOrder with no
                // confirmation; with two or more it waits for the dialog's OK.
                if (holder.activity.cartProducts.size() == 1) {
                    holder.deleteLastOrder();
                } else {
                    AnalyticsLogger.logEvent(holder.activity.appContext, AnalyticsLogger.EVENT_DELETE_ORDER);
                    String title = holder.activity.getString(R.string.delete_order);
                    String message = holder.activity.getString(R.string.remind_confirm_to_delete);
                    String buttonText = holder.activity.getString(R.string.button_ok);
                    holder.activity.showConfirmDefault(title, message, buttonText, new RetryCallback(holder, itemPosition));
                }
            }
        }
    }
}
