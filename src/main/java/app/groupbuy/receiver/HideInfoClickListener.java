package app.groupbuy.receiver;

import android.view.View;

import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;

/**
 * Click listener that opens the receiver settings with {@code false}.
 */
public class HideInfoClickListener implements View.OnClickListener {
    public final GroupBuyReceiverActivity activity;

    public HideInfoClickListener(GroupBuyReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes false to openReceiverList. ShowInfoClickListener passes true.
        activity.openReceiverList(false);
    }
}
