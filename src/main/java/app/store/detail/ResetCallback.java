/*
 * Dialog callback whose positive answer calls the page's onCartUpdated first and finishSlideDown
 * second; the negative answer does nothing.
 */
package app.store.detail;

import app.ui.BaseActivity;

public class ResetCallback implements BaseActivity.DialogCallback {

    public final DeliveryStoreMenuActivity page;


    public ResetCallback(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onPositive() {
        page.onCartUpdated();
        page.finishSlideDown();
    }

    @Override
    public void onNegative() {

    }
}
