/*
 * Handles the result of a cancel or refund request for a Norladex order. On success it logs the
 * refund, stores the returned order and redraws the screen. On either outcome it then shows a
 * reminder dialog and hides the loading overlay. Nothing at all is done once the activity is
 * finishing.
 */
package app.delivery.orderdetail;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient;
import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.ui.NoOpDialogCallback;

public class NorladexCancelCallback implements ResultCallback {

    public final NorladexDeliveryOrderDetailActivity activity;

    public NorladexCancelCallback(NorladexDeliveryOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, Object obj, ApiClient.ApiError error) {
        DeliveryOrder order = (DeliveryOrder)obj;

        if (activity.isFinishing()) {
            return;
        }

        if (result) {
            AnalyticsLogger.logPurchaseRefund(activity, order);

            activity.order = order;
            activity.showOrder();
        }

        // The message is built from the cancel reminder text and the ':' separator, followed by
        // the success or the fail text, so a failed call still gets a dialog.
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
