/*
 * Handles the result of cancelling a purchase order. On success it stores the returned order and
 * redraws it. On either outcome it then shows a reminder dialog with the success or fail text and
 * hides the loading overlay. Unlike the Norladex cancel callback, it logs no refund and does not
 * check whether the activity is finishing.
 */
package app.delivery.orderdetail;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.community.api.ApiClient;
import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.ui.NoOpDialogCallback;

public class PurchaseOrderCancelCallback implements ResultCallback {
    public final PurchaseOrderDetailActivity activity;

    public PurchaseOrderCancelCallback(PurchaseOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, Object obj, ApiClient.ApiError error) {
        DeliveryOrder order = (DeliveryOrder)obj;

        if (result) {
            // setOrder runs before showOrder, so the redraw uses the returned order.
            PurchaseOrderDetailActivity.setOrder(activity, order);
            activity.showOrder();
        }

        String message =
                HttpHelper.newBuilder(activity.getString(R.string.remind_cancel_order), ":")
                        .append(result ?
                                activity.getString(R.string.success) :
                                activity.getString(R.string.fail))
                        .toString();

        activity.showConfirmText(activity.getString(R.string.remind), message,
                activity.getString(R.string.button_ok), new NoOpDialogCallback(this));

        activity.getRootHelper().hideLoading();
    }
}
