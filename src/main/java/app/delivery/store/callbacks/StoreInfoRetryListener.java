/*
 * Dialog callback for the store info page: confirming logs an event and reloads the store through
 * refreshStore, while cancelling only logs an event.
 */
package app.delivery.store.callbacks;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;

public class StoreInfoRetryListener implements BaseActivity.DialogCallback {

    public final StoreInfoPage host;

    public StoreInfoRetryListener(StoreInfoPage host) {
        this.host = host;
    }

    @Override
    public void onPositive() {
        AnalyticsLogger.logEvent(host.appContext, AnalyticsLogger.checkoutDetailPhoneValidationConfirmEvent);
        host.refreshStore();
    }

    @Override
    public void onNegative() {
        AnalyticsLogger.logEvent(host.appContext, AnalyticsLogger.myInfoPhoneValidationCancelEvent);
    }

}
