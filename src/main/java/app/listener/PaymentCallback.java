/*
 * Applies a fresh purchase fee to an order: on success it sends the order id, the fee's estimated
 * delivery time and its shipValue to the fee update, and CallResultCallback toasts the outcome
 * with this object's context. ResourceUtils here is app.utils.ResourceUtils, not the
 * core.api.ResourceUtils used for the fee lookups.
 */
package app.listener;

import android.content.Context;

import com.norladex.comCommunity.fcm.MyFirebaseMessagingService;
import com.norladex.comCommunity.model.customerPurchase.DeliveryCustomerPurchaseFee;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.utils.ResourceUtils;

public class PaymentCallback implements ResultCallback {

    public final DeliveryOrder order;
    public final Context context;

    public PaymentCallback(MyFirebaseMessagingService service, DeliveryOrder order, Context context) {
        this.order = order;
        this.context = context;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        DeliveryCustomerPurchaseFee fee = (DeliveryCustomerPurchaseFee) response;
        if (success) {
            ResourceUtils.updatePurchaseFee(
                    order.objectId,
                    fee.getEstimatedDeliveryTime(),
                    fee.shipValue,
                    new CallResultCallback(this));
        }
    }
}
