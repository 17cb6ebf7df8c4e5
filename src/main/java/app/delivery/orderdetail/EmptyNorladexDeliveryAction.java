/*
 * Dialog callback that takes the detail activity but keeps no reference to it; the positive and
 * negative buttons both do nothing.
 */
package app.delivery.orderdetail;

import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;

import app.ui.BaseActivity;

public class EmptyNorladexDeliveryAction implements BaseActivity.DialogCallback {
    public EmptyNorladexDeliveryAction(NorladexDeliveryOrderDetailActivity activity) {
    }

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }
}
