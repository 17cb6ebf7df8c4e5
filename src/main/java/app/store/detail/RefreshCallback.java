package app.store.detail;

import app.ui.BaseActivity;

/**
 * Dialog callback whose confirm button reloads the page's data; cancel does nothing.
 */
public class RefreshCallback implements BaseActivity.DialogCallback {

    public final DeliveryStoreMenuActivity.ResultHolder owner;


    public RefreshCallback(DeliveryStoreMenuActivity.ResultHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive() {
        owner.activity.onDataRefreshed();
    }

    @Override
    public void onNegative() {

    }
}
