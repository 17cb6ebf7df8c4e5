/*
 * Dialog callback for the product-fetch error prompt: the negative choice closes the product
 * detail screen and the positive choice does nothing.
 */
package app.store.ui.productdetail;

import app.ui.BaseActivity;

public class ProductDetailBackListener implements BaseActivity.DialogCallback {
    public final ProductDetailActivity activity;

    public ProductDetailBackListener(ProductDetailActivity productDetailActivity) {
        activity = productDetailActivity;
    }

    @Override
    public void onNegative() {
        activity.finish();
    }

    @Override
    public void onPositive() {    }
}
