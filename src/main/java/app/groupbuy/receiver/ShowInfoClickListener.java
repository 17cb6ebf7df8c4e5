package app.groupbuy.receiver;

import android.view.View;

import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;

/**
 * Click listener that opens the receiver settings with {@code true}.
 */
public class ShowInfoClickListener implements View.OnClickListener {
    public final GroupBuyReceiverActivity activity;

    public ShowInfoClickListener(GroupBuyReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes true to openReceiverList. HideInfoClickListener passes false.
        activity.openReceiverList(true);
    }
}
