/*
 * Handles a tap on a receiver row. When the owning adapter has a listener, it marks the receiver
 * as selected in the shared ReceiverCache and moves it to the front of the cached list. It then
 * saves the cache, logs an analytics event and returns the receiver through
 * CommonReceiverListActivity. The listener is cast to ReceiverListCallbacks to reach the activity
 * and its context, so it must be of that type.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.model.delivery.DeliveryReceiver;

import app.ui.ReceiverListCallbacks;
import app.analytics.AnalyticsLogger;
import app.community.storage.ReceiverCache;

public class ReceiverClickListener implements View.OnClickListener {
    public final ReceiverListAdapter owner;
    public final int position;
    public final DeliveryReceiver receiver;

    public ReceiverClickListener(ReceiverListAdapter owner, int position, DeliveryReceiver receiver) {
        this.owner = owner;
        this.position = position;
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        ReceiverListAdapter.OnReceiverActionListener listener = owner.listener;
        if (listener != null) {
            ReceiverListCallbacks callbacks = (ReceiverListCallbacks) listener;
            ReceiverCache cache = ReceiverCache.getInstance(callbacks.activity.appContext);
            // Selection is recorded by the index the row had before the move below.
            cache.selectReceiver(position);
            // move the chosen receiver to the top of the list
            if (position < cache.receivers.size()) {
                DeliveryReceiver selected = cache.receivers.get(position);
                cache.receivers.remove(position);
                cache.receivers.add(0, selected);
            }
            cache.saveReceivers(callbacks.activity.appContext);
            AnalyticsLogger.logEvent(callbacks.activity.appContext, AnalyticsLogger.RECEIVER_SELECTED);
            // Returns the receiver captured when the row was bound, not the entry read back from
            // the cache.
            CommonReceiverListActivity.returnReceiver(callbacks.activity, receiver);
        }
    }
}
