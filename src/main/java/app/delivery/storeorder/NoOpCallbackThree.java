/*
 * Dialog callback that discards its activity argument and leaves onPositive and onNegative empty,
 * so neither answer does anything.
 */
package app.delivery.storeorder;

import app.ui.BaseActivity;

public class NoOpCallbackThree implements BaseActivity.DialogCallback {

    public NoOpCallbackThree(DeliveryStoreBaseActivity activity) {
    }

    @Override
    public void onPositive() {
        // no-op
    }

    @Override
    public void onNegative() {
        // no-op
    }
}
