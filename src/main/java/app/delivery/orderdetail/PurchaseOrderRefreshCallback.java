/*
 * Final step after a purchase fee update: on success it reloads the order status, and on every
 * outcome it hides the loading overlay.
 */
package app.delivery.orderdetail;

import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;

public class PurchaseOrderRefreshCallback implements ResultCallback {
    /**
     * Kept only to reach the detail activity through its activity field.
     */
    public final PurchaseFeeCallback purchaseFeeCallback;

    public PurchaseOrderRefreshCallback(PurchaseFeeCallback purchaseFeeCallback) {
        this.purchaseFeeCallback = purchaseFeeCallback;
    }

    @Override
    public void onResult(boolean result, Object data, ApiClient.ApiError error) {
        if (result) {
            PurchaseOrderDetailActivity.reloadStatus(purchaseFeeCallback.activity);
        }
        purchaseFeeCallback.activity.getRootHelper().hideLoading();
    }
}
