/*
 * Passes swipe-to-refresh gestures on the receiver list to the screen's static refreshList method.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norladex.comCommunity.CommonReceiverListActivity;

public class ReceiverListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CommonReceiverListActivity activity;

    public ReceiverListRefreshListener(CommonReceiverListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        CommonReceiverListActivity.refreshList(activity);
    }
}
