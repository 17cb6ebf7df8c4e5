/*
 * Click handler that logs the go-to-product-list event, hides the page's cart view, then records a
 * page view named product_list, so the view is logged after the cart is hidden.
 */
package app.store.detail;

import android.view.View;

import app.analytics.AnalyticsLogger;

public class ProductListClickListener implements View.OnClickListener {

    public final DeliveryStoreMenuActivity page;


    public ProductListClickListener(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(page.appContext, AnalyticsLogger.shoppingCartGoProductListEvent);
        page.hideCartView();
        AnalyticsLogger.logPageView(page.appContext, "product_list");
    }
}
