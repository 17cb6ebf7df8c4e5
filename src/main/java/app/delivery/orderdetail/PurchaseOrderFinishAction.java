/*
 * Dialog callback that closes the purchase order detail screen when the positive button is
 * pressed; the negative button does nothing and leaves the screen open.
 */
package app.delivery.orderdetail;

import app.ui.BaseActivity;

import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;

public class PurchaseOrderFinishAction implements BaseActivity.DialogCallback {
    public final PurchaseOrderDetailActivity activity;

    public PurchaseOrderFinishAction(PurchaseOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.finish();
    }

    @Override
    public void onNegative() {

    }
}
