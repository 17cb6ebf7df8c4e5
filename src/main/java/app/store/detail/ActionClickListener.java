/*
 * Click handler that first logs the checkout-button analytics event with the page's app context
 * and then calls the page's onStoreDataChanged, so the event is recorded before the page reacts.
 */
package app.store.detail;

import android.view.View;

import app.analytics.AnalyticsLogger;

public class ActionClickListener implements View.OnClickListener {

    public final DeliveryStoreMenuActivity page;


    public ActionClickListener(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(page.appContext, AnalyticsLogger.shoppingCartCheckoutBtnEvent);
        page.onStoreDataChanged();
    }
}
