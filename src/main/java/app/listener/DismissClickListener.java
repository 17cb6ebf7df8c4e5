/*
 * Handles the courier-busy dialog's cancel-order button: it dismisses the dialog first and then
 * asks the messaging service to cancel the pending order by its objectId, passing on the same
 * service and context that showed the dialog.
 */
package app.listener;

import android.content.Context;
import android.view.View;

import com.norladex.comCommunity.fcm.MyFirebaseMessagingService;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.ui.dialog.PurchaseValueNoticeDialog;

public class DismissClickListener implements View.OnClickListener {

    public final PurchaseValueNoticeDialog dialog;
    public final MyFirebaseMessagingService service;
    public final Context context;
    public final DeliveryOrder order;

    public DismissClickListener(MyFirebaseMessagingService service, PurchaseValueNoticeDialog dialog, Context context, DeliveryOrder order) {
        this.service = service;
        this.dialog = dialog;
        this.context = context;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MyFirebaseMessagingService.cancelPendingOrder(service, context, order.objectId);
    }
}
