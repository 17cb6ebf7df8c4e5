/*
 * Click handler for the edit area of a receiver row. It keeps the adapter, row position and
 * receiver captured at bind time. When the adapter has a listener, it opens the receiver editor
 * through that listener's activity.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;

import app.ui.ReceiverListCallbacks;

public class ReceiverItemClickListener implements View.OnClickListener {

    public final ReceiverListAdapter adapter;
    public final int position;
    public final DeliveryReceiver receiver;

    public ReceiverItemClickListener(ReceiverListAdapter adapter, int position, DeliveryReceiver receiver) {
        this.adapter = adapter;
        this.position = position;
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // adapter.listener must be a ReceiverListCallbacks here, because its activity hosts
            // the editor.
            CommonReceiverListActivity.editReceiver(((ReceiverListCallbacks) adapter.listener).activity, position, receiver);
        }
    }
}
