/*
 * Click listener that dismisses one dialog.
 */
package app.groupbuy.order.detail;

import android.app.Dialog;
import android.view.View;

import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;

/**
 * Closes the given dialog on click.
 */
public class DialogDismissListener implements View.OnClickListener {
    /**
     * Held so the same dialog is dismissed on every click.
     */
    public final Dialog dialog;

    public DialogDismissListener(GroupBuyOrderDetailActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
