/*
 * Confirm-button listener for the cancel dialog: it reads the typed reason and, only when it is
 * non-empty, sends the cancel request through the presenter and dismisses the dialog.
 */
package app.groupbuy.order.detail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;

import app.ui.BaseActivity;
import app.community.storage.ToBuyApi;

/**
 * Confirms the cancel dialog: when a reason was entered, the order is cancelled with it
 * and the dialog is closed.
 */
public class ReasonConfirmListener implements View.OnClickListener {
    public final GroupBuyOrderDetailActivity activity;
    public final EditText remarkInput;
    /**
     * Sent as the second argument to cancelOrder, after the presenter's own groupBuyId.
     */
    public final String groupBuyId;
    public final Dialog dialog;

    public ReasonConfirmListener(GroupBuyOrderDetailActivity activity, EditText remarkInput, String groupBuyId, Dialog dialog) {
        this.activity = activity;
        this.remarkInput = remarkInput;
        this.groupBuyId = groupBuyId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String remark = this.remarkInput.getText().toString();
        // An empty reason does nothing and leaves the dialog open.
        if (remark.length() != 0) {
            // The result is set before the request is sent, so it holds whether or not the cancel
            // succeeds.
            activity.setResult(Activity.RESULT_OK);
            OrderDetailPresenter presenter = activity.presenter;
            String groupBuyId = this.groupBuyId;
            OrderDetailPresenterImpl presenterImpl = (OrderDetailPresenterImpl) presenter;
            ((BaseActivity) presenterImpl.view).getRootHelper().show();
            // CancelOrderCallback toasts the outcome and reloads the screen on success.
            ToBuyApi.cancelOrder(presenterImpl.groupBuyId, groupBuyId, remark, new CancelOrderCallback(presenterImpl));
            // Dismissed right after sending, without waiting for the result.
            this.dialog.dismiss();
        }
    }
}
