/*
 * Dialog callback that ignores the activity it is given; both answer methods have empty bodies, so
 * choosing either runs no code here.
 */
package app.delivery.storeorder;

import app.ui.BaseActivity;

public class NoOpCallbackOne implements BaseActivity.DialogCallback {

    public NoOpCallbackOne(DeliveryStoreBaseActivity activity) {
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
