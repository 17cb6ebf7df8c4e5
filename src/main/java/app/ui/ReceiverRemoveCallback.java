/*
 * Confirmation callback that deletes the receiver at a fixed position from the on-screen list and
 * from the saved ReceiverCache, then refreshes the adapter and views.
 */
package app.ui;

import com.norladex.comCommunity.CommonReceiverListActivity;

import app.community.storage.ReceiverCache;

public class ReceiverRemoveCallback implements BaseActivity.DialogCallback {
    public final CommonReceiverListActivity activity;
    public final int position;

    public ReceiverRemoveCallback(CommonReceiverListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPositive() {
        // The same index is removed from the activity list and from the cache, so both must keep
        // receivers in the same order, or a different cached entry is dropped.
        activity.receiverList.remove(position);
        ReceiverCache receiverCache = ReceiverCache.getInstance(activity.appContext);
        receiverCache.removeReceiver(position);
        receiverCache.saveReceivers(activity.appContext);
        // The adapter is pointed at the list again before notifyDataSetChanged so that it draws
        // the current contents.
        activity.receiverAdapter.receivers = activity.receiverList;
        activity.receiverAdapter.notifyDataSetChanged();
        activity.updateReceiverViews();
    }

    @Override
    public void onNegative() {
        // no-op
    }
}
