/*
 * Handles a more-options entry that logs the member order-list event, closes the dialog and has
 * the detail fragment open the order detail for the group buy's objectId.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;

import app.analytics.AnalyticsLogger;

public class GroupBuyRemoveClickListener implements View.OnClickListener {
    public final GroupBuyMoreOptionsDialog dialog;

    public GroupBuyRemoveClickListener(GroupBuyMoreOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent(dialog.getContext(), AnalyticsLogger.groupBuyMemberOrderListBtnEvent);

        dialog.dismiss();
        // This is read before the listener check, so dialog.groupBuy must be set even when no
        // listener is attached.
        String groupBuyObjectId = dialog.groupBuy.objectId;
        GroupBuyMoreOptionsDialog.MoreOptionsListener listener = dialog.optionsListener;
        if (listener != null) {
            ((GroupBuyDetailFragment)listener).openOrderDetail(groupBuyObjectId);
        }
    }
}
