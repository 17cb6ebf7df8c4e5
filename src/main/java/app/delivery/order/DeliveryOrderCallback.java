/*
 * Handles the reply to an order load for the delivery detail screen. On success it stores the
 * returned order on the activity and fills the note row from the order's description. On failure
 * it shows a toast with the server message, or a generic retry text when that message is empty.
 */
package app.delivery.order;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.view.DeliveryDetailTextRow;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

public class DeliveryOrderCallback implements ResultCallback {
    public final DeliveryOrderDetailActivity activity;

    public DeliveryOrderCallback(DeliveryOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, Object obj, ApiClient.ApiError error) {
        DeliveryOrder order = (DeliveryOrder) obj;

        // Returning here also skips hideLoading, because the screen is already going away.
        if (activity.isFinishing()) {
            return;
        }
        if (result) {
            activity.order = order;

            DeliveryDetailTextRow row = activity.noteRow;

            activity.setOptionalRow(row.containerLayout, row.detailTextView,
                    order.description, row.titleTextView, activity.getResources().getString(R.string.apply_note));
        } else {
            String toastErrorMessage = error.message.isEmpty() ?
                    activity.getString(R.string.error_occur_please_try_again) : error.message;
            activity.showToastTextShort(toastErrorMessage);
        }
        activity.getRootHelper().hideLoading();
    }
}
