/*
 * Forwards a click on a row's action view to that row's listener with the row's current position;
 * nothing happens while no listener is set.
 */
package app.delivery.store;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final OrderDetailProductView row;

    public ActionClickListener(OrderDetailProductView row1) {
        row = row1;
    }

    @Override
    public void onClick(View v) {
        OrderDetailProductView.OrderDetailListener listener = row.listener;
        if (listener != null) listener.onActionClick(row.position);
    }
}
