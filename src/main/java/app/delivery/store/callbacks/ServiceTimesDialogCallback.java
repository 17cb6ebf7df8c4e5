package app.delivery.store.callbacks;

import app.ui.BaseActivity;

/**
 * Callback of the service-times dialog, which only shows information: both buttons just close it.
 */
public class ServiceTimesDialogCallback implements BaseActivity.DialogCallback {

    public ServiceTimesDialogCallback(StoreInfoPage page) {
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }
}
