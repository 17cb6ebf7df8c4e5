/*
 * Click handler that logs the store-detail button event, using the page itself as context rather
 * than its appContext, then asks the page to open store detail with an empty Intent.
 */
package app.store.detail;

import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsLogger;

public class StartActivityClickListener implements View.OnClickListener {

    public final DeliveryStoreMenuActivity page;


    public StartActivityClickListener(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(page, AnalyticsLogger.productListStoreDetailBtnEvent);
        page.openStoreDetail(new Intent());
    }
}
