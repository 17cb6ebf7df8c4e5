/*
 * Turns a purchase fee lookup into a courier-busy dialog shown from the messaging service.
 * LocationRequestCallback starts the lookup and passes itself in, so the service and context come
 * from it and the order from the earlier fetch. The dialog offers two paths: its nextTime button,
 * labeled to search for a courier again, runs SearchAgainClickListener, and its gotoNextPage
 * button, labeled to cancel the order, runs DismissClickListener. A failed lookup shows nothing.
 */
package app.listener;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fcm.MyFirebaseMessagingService;
import com.norladex.comCommunity.model.customerPurchase.DeliveryCustomerPurchaseFee;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.ui.dialog.PurchaseValueNoticeDialog;

public class CourierSearchCallback implements ResultCallback {

    public final LocationRequestCallback searchCallback;
    public final DeliveryOrder order;

    public CourierSearchCallback(LocationRequestCallback searchCallback, DeliveryOrder order) {
        this.searchCallback = searchCallback;
        this.order = order;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        DeliveryCustomerPurchaseFee fee = (DeliveryCustomerPurchaseFee) response;
        if (success) {
            DeliveryOrder order = this.order;
            LocationRequestCallback callback = this.searchCallback;
            MyFirebaseMessagingService service = callback.service;
            Context context = callback.context;

            final PurchaseValueNoticeDialog dialog = new PurchaseValueNoticeDialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            // An overlay window type (TYPE_APPLICATION_OVERLAY from Android 8.0, else TYPE_SYSTEM_ALERT)
            // lets the dialog appear from a service context without an activity,
            // which needs overlay permission.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // The product price row is hidden; the other texts come from string resources, with
            // the pickup line formatted with the order's shipmentNum, the start line with the
            // store name and the end line with the receiver address.
            dialog.productPriceVisibility = View.GONE;
            dialog.titleText = context.getString(R.string.courier_busy_title);
            dialog.shipmentTimeText = context.getString(R.string.courier_busy_msg);
            dialog.pickUpPriceText = String.format(context.getString(R.string.pick_up_product_price), order.shipmentNum);
            dialog.pickUpAddressText = String.format(context.getString(R.string.start_location), order.deliveryStore.name);
            dialog.sendToAddressText = String.format(context.getString(R.string.end_location), order.receiver.address);
            dialog.nextTimeText = context.getResources().getString(R.string.search_courier_again);
            dialog.gotoNextPageText = context.getResources().getString(R.string.cancel_order);
            dialog.gotoNextPageListener = new DismissClickListener(service, dialog, context, order);
            dialog.nextTimeListener = new SearchAgainClickListener(service, dialog, context, order);
            dialog.show();
        }
    }
}
