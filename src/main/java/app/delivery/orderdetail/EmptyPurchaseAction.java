/*
 * Dialog callback that ignores the cancel callback passed to it; both of its button handlers are
 * empty.
 */
package app.delivery.orderdetail;

import app.ui.BaseActivity;

public class EmptyPurchaseAction implements BaseActivity.DialogCallback {
    public EmptyPurchaseAction(PurchaseOrderCancelCallback callback) {
    }

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }
}
