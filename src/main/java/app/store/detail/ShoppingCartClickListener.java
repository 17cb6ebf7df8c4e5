/*
 * Click handler that logs the cart-button event, shows the page's cart view, then records a page
 * view named shopping_cart, in that order.
 */
package app.store.detail;

import android.view.View;

import app.analytics.AnalyticsLogger;

public class ShoppingCartClickListener implements View.OnClickListener {

    public final DeliveryStoreMenuActivity page;


    public ShoppingCartClickListener(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(page.appContext, AnalyticsLogger.productListCartBtnEvent);
        page.showCartView();
        AnalyticsLogger.logPageView(page.appContext, "shopping_cart");
    }
}
