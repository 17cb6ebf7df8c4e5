/*
 * Handles the courier-busy dialog's search-again button. It closes the dialog, then repeats the
 * purchase fee lookup for the same store and receiver coordinates. Unlike the first lookup, the
 * result goes to PaymentCallback, so success updates the order's fee and ends in a toast rather
 * than reopening the dialog.
 */
package app.listener;

import android.content.Context;
import android.view.View;

import com.norladex.comCommunity.fcm.MyFirebaseMessagingService;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.product.ShippingInfo;

import app.ui.dialog.PurchaseValueNoticeDialog;
import core.api.ResourceUtils;

public class SearchAgainClickListener implements View.OnClickListener {

    public final PurchaseValueNoticeDialog dialog;
    public final MyFirebaseMessagingService service;
    public final Context context;
    public final DeliveryOrder order;

    public SearchAgainClickListener(MyFirebaseMessagingService service, PurchaseValueNoticeDialog dialog, Context context, DeliveryOrder order) {
        this.service = service;
        this.dialog = dialog;
        this.context = context;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ShippingInfo receiver = order.receiver;
        ResourceUtils.getPurchaseFee(
                order.deliveryStore.objectId,
                receiver.lat,
                receiver.lng,
                new PaymentCallback(service, order, context));
    }
}
