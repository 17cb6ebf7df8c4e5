/*
 * Opens the detail screen for a tapped delivery order. It uses the OrderReorderHandler behind the
 * adapter's reorderListener for both the fragment and the order list. Nothing is launched when
 * reorderListener is null or the fragment is being removed.
 */
package app.delivery.adapter;

import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderType;

import app.fragment.recordlist.OrderReorderHandler;

public class DeliveryOrderClickListener implements View.OnClickListener {

    public final int position;
    public final DeliveryOrder order;
    public final DeliveryOrderAdapter adapter;

    public DeliveryOrderClickListener(DeliveryOrderAdapter deliveryOrderAdapter, int position, DeliveryOrder order) {
        this.adapter = deliveryOrderAdapter;
        this.position = position;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // 外送訂單
        if (adapter.reorderListener != null) {
            String objectId = order.objectId;
            OrderReorderHandler handler = (OrderReorderHandler) adapter.reorderListener;
            if (!handler.fragment.isRemoving()) {
                // The activity is picked from the handler's order at the captured position:
                // PurchaseOrderDetailActivity for customerPurchase, else the delivery detail
                // screen. The id comes from the captured order, so the handler's list must still
                // hold that order at that position.
                Intent intent = new Intent()
                        .setClass(handler.fragment.getContext(),
                        handler.recordList.orders.get(position).type == DeliveryOrderType.customerPurchase ? PurchaseOrderDetailActivity.class
                        : NorladexDeliveryOrderDetailActivity.class);
                intent.putExtra("EXTRA_ORDER_ID", objectId);
                // The result comes back to the fragment's onActivityResult under request code 87.
                handler.fragment.startActivityForResult(intent, 87);
            }
        }
    }
}
