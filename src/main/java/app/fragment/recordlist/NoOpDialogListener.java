/*
 * Dialog callback whose positive and negative handlers do nothing; its constructor accepts a
 * reorder listener and ignores it.
 */
package app.fragment.recordlist;

import app.ui.BaseActivity;
import app.delivery.adapter.DeliveryOrderAdapter;

public class NoOpDialogListener implements BaseActivity.DialogCallback {
    public NoOpDialogListener(DeliveryOrderAdapter.ReorderListener listener) {
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {

    }
}
