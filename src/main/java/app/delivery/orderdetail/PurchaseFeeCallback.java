/*
 * Handles the fee quote for a purchase order. On success it sends the estimated delivery time and
 * ship value for the dispatch order, and a PurchaseOrderRefreshCallback then reloads the status
 * and hides loading. On failure nothing is done here.
 */
package app.delivery.orderdetail;

import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;
import com.norladex.comCommunity.model.customerPurchase.DeliveryCustomerPurchaseFee;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.utils.ResourceUtils;

public class PurchaseFeeCallback implements ResultCallback {
    public final PurchaseOrderDetailActivity activity;

    public PurchaseFeeCallback(PurchaseOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result, Object obj, ApiClient.ApiError error) {
        DeliveryCustomerPurchaseFee deliveryCustomerPurchaseFee = (DeliveryCustomerPurchaseFee)obj;
        if (result) {
            // Passes this object to the refresh callback, which reaches the activity through it.
            ResourceUtils.updatePurchaseFee(PurchaseOrderDetailActivity.getDispatchOrderId(activity),
                    deliveryCustomerPurchaseFee.getEstimatedDeliveryTime(),
                    deliveryCustomerPurchaseFee.shipValue, new PurchaseOrderRefreshCallback(this));
        }
    }
}
