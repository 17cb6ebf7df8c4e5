/*
 * Delivery product detail page with no behavior beyond ProductDetailActivity.
 */
package com.norladex.comCommunity.activities.MenuItem.SubPages;

import app.store.ui.productdetail.ProductDetailActivity;

public class ExtendedDeliveryMenuItemActivity extends ProductDetailActivity {


}
