/*
 * Keeps a reference to the receiver list screen for the adapter's action listener and declares no
 * methods of its own.
 */
package app.ui;

import com.norladex.comCommunity.CommonReceiverListActivity;

import app.delivery.adapter.ReceiverListAdapter;

public class ReceiverListCallbacks implements ReceiverListAdapter.OnReceiverActionListener {
    public final CommonReceiverListActivity activity;

    public ReceiverListCallbacks(CommonReceiverListActivity activity) {
        this.activity = activity;
    }
}
