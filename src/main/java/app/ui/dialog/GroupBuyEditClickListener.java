/*
 * Handles a more-options entry that logs the member share-button event, closes the dialog and has
 * the detail fragment show its share dialog for the dialog's group buy.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import app.analytics.AnalyticsLogger;

public class GroupBuyEditClickListener implements View.OnClickListener {
    public final GroupBuyMoreOptionsDialog dialog;

    public GroupBuyEditClickListener(GroupBuyMoreOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(dialog.getContext(), AnalyticsLogger.groupBuyMemberShareBtnEvent);
        dialog.dismiss();
        DeliveryGroupBuy groupBuy = dialog.groupBuy;

        GroupBuyMoreOptionsDialog.MoreOptionsListener listener = dialog.optionsListener;
        // The listener must be the GroupBuyDetailFragment, and any other type makes this cast
        // fail.
        if (listener != null) {
            ((GroupBuyDetailFragment)listener).showShareDialog(groupBuy);
        }
    }
}
