/*
 * Handles the delete-order entry of the group-buy more-options dialog. It logs an analytics event
 * and closes the dialog, then has the detail fragment show an OK confirmation whose listener is a
 * DeleteOrderDialogListener built on that same fragment.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;

import app.analytics.AnalyticsLogger;
import app.groupbuy.detail.DeleteOrderDialogListener;

public class DeleteOrderClickListener implements View.OnClickListener {
    public final GroupBuyMoreOptionsDialog dialog;

    public DeleteOrderClickListener(GroupBuyMoreOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View v) {
        AnalyticsLogger.logEvent(dialog.getContext(), AnalyticsLogger.groupBuyMemberDeleteOrderBtnEvent);
        dialog.dismiss();
        GroupBuyMoreOptionsDialog.MoreOptionsListener listener = dialog.optionsListener;
        if (listener != null) {
            // The options listener must be the GroupBuyDetailFragment itself, because any other
            // MoreOptionsListener makes this cast throw ClassCastException.
            GroupBuyDetailFragment f = ((GroupBuyDetailFragment)listener);
            f.showDialog(
                f.getString(R.string.delete_order),
                f.getString(R.string.group_buy_confirm_delete_order),
                f.getString(R.string.button_ok),
                new DeleteOrderDialogListener(f));
        }
    }
}
