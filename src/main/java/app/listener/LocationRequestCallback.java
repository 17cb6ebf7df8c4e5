/*
 * First step of the courier search chain: when the order fetch succeeds, it looks up the purchase
 * fee for the order's store and the receiver's latitude and longitude, handing itself and the
 * order to CourierSearchCallback, which builds the dialog from them. A failed fetch ends the chain
 * with nothing shown.
 */
package app.listener;

import android.content.Context;

import com.norladex.comCommunity.fcm.MyFirebaseMessagingService;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import core.api.ResourceUtils;

public class LocationRequestCallback implements ResultCallback {

    public final MyFirebaseMessagingService service;
    public final Context context;

    public LocationRequestCallback(MyFirebaseMessagingService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        DeliveryOrder order = (DeliveryOrder) response;
        if (success) {
            ResourceUtils.getPurchaseFee(
                    order.deliveryStore.objectId,
                    order.receiver.lat,
                    order.receiver.lng,
                    new CourierSearchCallback(this, order));
        }
    }
}
