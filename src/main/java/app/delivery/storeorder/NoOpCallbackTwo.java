/*
 * Dialog callback with an empty constructor and empty answer methods, so either button press runs
 * no code here.
 */
package app.delivery.storeorder;

import app.ui.BaseActivity;

public class NoOpCallbackTwo implements BaseActivity.DialogCallback {

    public NoOpCallbackTwo(DeliveryStoreBaseActivity activity) {}

    @Override
    public void onPositive() {
        // no-op
    }

    @Override
    public void onNegative() {
        // no-op
    }
}
