/*
 * Order detail product row that inflates its layout into itself, exposes its text views as public
 * fields, and reports clicks through OrderDetailListener. A tap on the row calls onItemClick and a
 * tap on the action text calls onActionClick, both with the position field. The caller sets
 * position and the listener; the listener is read at click time, so it may be set or replaced
 * after construction.
 */
package app.delivery.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norladex.comCommunity.R;

public class OrderDetailProductView extends RelativeLayout {
    public ConstraintLayout rootView;
    public TextView countTextView;
    public TextView titleTextView;
    public TextView amountTextView;
    public TextView subLevelProductTextView;
    public TextView detailTextView;
    public TextView actionTextView;

    /**
     * Position starts at 0 and the listener at null, so clicks before setListener are ignored.
     */
    public int position = 0;
    public OrderDetailListener listener;

    public OrderDetailProductView(Context context) {
	    super(context);

	    View orderDetailProductView = LayoutInflater.from(context).inflate(R.layout.item_view_order_detail_product, this);

	    rootView = (ConstraintLayout) orderDetailProductView.findViewById(R.id.rootView);
        countTextView = (TextView) orderDetailProductView.findViewById(R.id.countTextView);
        titleTextView = (TextView) orderDetailProductView.findViewById(R.id.titleTextView);
        amountTextView = (TextView) orderDetailProductView.findViewById(R.id.amountTextView);
        subLevelProductTextView = (TextView) orderDetailProductView.findViewById(R.id.subLevelProductTextView);
        detailTextView = (TextView) orderDetailProductView.findViewById(R.id.detailTextView);
        actionTextView = (TextView) orderDetailProductView.findViewById(R.id.actionTextView);

        rootView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position);
        });

        // The listener object holds this row and reads its listener and position on each click,
        // not when it is created.
        actionTextView.setOnClickListener(new ActionClickListener(OrderDetailProductView.this));
    }

    public void setListener(OrderDetailListener listener1) {
        listener = listener1;
    }

    public interface OrderDetailListener {
	    void onActionClick(int index);
	    void onItemClick(int index);
    }
}
