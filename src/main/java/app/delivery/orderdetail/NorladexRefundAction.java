package app.delivery.orderdetail;

import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.model.BaseModel;

import app.community.storage.ToBuyApi;
import app.ui.BaseActivity;

/**
 * Confirming the refund dialog sets the order status to "refunding" and reports the result through
 * NorladexCancelCallback.
 */
public class NorladexRefundAction implements BaseActivity.DialogCallback {

    public final NorladexDeliveryOrderDetailActivity activity;

    public NorladexRefundAction(NorladexDeliveryOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        String orderId = ((BaseModel) activity.order).objectId;

        // The loading overlay shown here is hidden by NorladexCancelCallback.
        activity.getRootHelper().showLoading();

        ToBuyApi.updateOrderStatus(orderId,
                "refunding",
                new NorladexCancelCallback(activity));
    }

    @Override
    public void onNegative() {

    }
}
