/*
 * Dialog callback that discards its constructor argument and holds no state; neither button
 * triggers any action.
 */
package app.delivery.orderdetail;

import app.ui.BaseActivity;

public class EmptyNorladexCancelAction implements BaseActivity.DialogCallback {
    public EmptyNorladexCancelAction(NorladexCancelCallback callback) {
    }

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }
}
