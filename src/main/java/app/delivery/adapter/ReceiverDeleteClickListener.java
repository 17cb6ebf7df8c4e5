/*
 * Click listener for one receiver row that holds the adapter, the row position and the receiver.
 * On a tap it selects that position through CommonReceiverListActivity, using the activity held by
 * the adapter's listener. It does nothing while the adapter has no listener.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;

import app.ui.ReceiverListCallbacks;

/**
 * 这是监听收货人列表的点击事件的监听器。
 */
public class ReceiverDeleteClickListener implements View.OnClickListener {
    public final ReceiverListAdapter owner;
    public final int position;
    public final DeliveryReceiver receiver;

    public ReceiverDeleteClickListener(ReceiverListAdapter owner, int position, DeliveryReceiver receiver) {
        this.owner = owner;
        this.position = position;
        this.receiver = receiver;
    }

    @Override
    public void onClick(View view) {
        ReceiverListAdapter.OnReceiverActionListener listener = owner.listener;
        if (listener != null) {
            // The adapter's listener must be a ReceiverListCallbacks, or the cast fails.
            CommonReceiverListActivity.selectReceiver(((ReceiverListCallbacks) listener).activity, position);
        }
    }
}
