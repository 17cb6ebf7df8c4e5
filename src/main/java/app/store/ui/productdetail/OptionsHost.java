/*
 * Recomputes the product detail screen's price summary and confirm-button state whenever the
 * product adapter reports a change. It writes unitPrice and totalPrice back into the shared
 * ProductDetailActivity, which finishWithProduct later copies into the result. It then schedules a
 * refresh of the selection-details row.
 */
package app.store.ui.productdetail;

import android.os.Handler;

import com.norladex.comCommunity.model.delivery.DeliveryOrderProductOption;

import app.delivery.adapter.ProductAdapter;
import payment.util.DeliveryOptionValidator;
import app.community.storage.ToBuyApi;

public class OptionsHost implements ProductAdapter.Listener {
    public final ProductDetailActivity activity;

    public OptionsHost(ProductDetailActivity productDetailActivity) {
        activity = productDetailActivity;
    }

    @Override
    public void updateSummary() {
        ProductDetailActivity productDetailActivity = activity;
        productDetailActivity.unitPrice = DeliveryOptionValidator.calculateTotalPrice(productDetailActivity.storeProduct, productDetailActivity.orderProduct);
        // The total is the per-unit price times the quantity, in integer arithmetic; for example,
        // a unit price of 120 with count 3 shows 360.
        productDetailActivity.totalPrice = (productDetailActivity.unitPrice * productDetailActivity.orderProduct.count);
        productDetailActivity.sumPriceView.setText(ToBuyApi.formatPrice(productDetailActivity.totalPrice));
        // The confirm button is enabled only when every option of the sub-level product and of the product is satisfied
        boolean enabled = true;
        for (DeliveryOrderProductOption option : productDetailActivity.orderProduct.selectedSubLevelToBuyStoreProduct.customizations) {
            if (!option.isMeetRequiredConditions) {
                enabled = false;
                break;
            }
        }
        if (enabled) {
            for (DeliveryOrderProductOption option : productDetailActivity.orderProduct.customizations) {
                if (!option.isMeetRequiredConditions) {
                    enabled = false;
                    break;
                }
            }
        }
        productDetailActivity.confirmButton.setEnabled(
                enabled
        );

        // A Handler built with no arguments posts to the current thread's looper, so the row
        // refresh runs after updateSummary returns. The position is looked up again inside run,
        // and -1 means the row is absent, so nothing is notified.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (activity.adapter.findSelectionDetailsPosition() != -1) {
                    ProductAdapter adapter = activity.adapter;
                    adapter.notifyItemChanged(adapter.findSelectionDetailsPosition());
                }
            }

        });
    }
}
