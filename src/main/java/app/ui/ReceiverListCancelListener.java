/*
 * Turns off edit mode on the receiver list screen when the cancel control is tapped.
 */
package app.ui;

import android.view.View;

import com.norladex.comCommunity.CommonReceiverListActivity;

public class ReceiverListCancelListener implements View.OnClickListener {
    public final CommonReceiverListActivity activity;

    public ReceiverListCancelListener(CommonReceiverListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setEditMode(false);
    }
}
