/*
 * Result handler that fills the store info page's shipping fee row and discount section once a
 * freight-multiple request returns. On success it reads "multiple" from the JSON, defaulting to 1.
 * Stores with a structured menu get a computed freight; other stores show their own display value.
 * It then rebuilds discountLayout with one DiscountRowView. Delivery-by-store shops show only
 * their promotional message, and other shops show sorted store and shipping discount lines. A
 * failed request changes nothing.
 */
package app.delivery.store.callbacks;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.delivery.DiscountSet;
import com.norladex.comCommunity.model.delivery.discount.DeliveryDiscount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.community.api.ApiClient;
import app.callback.ThemeUtils;
import app.callback2.ResultCallback;
import app.analytics.DiscountUtils;
import app.delivery.store.DiscountRowView;

import org.json.JSONObject;

public class FreightDisplayCallback implements ResultCallback {

    public final StoreInfoPage host;
    /**
     * quantity and limit are passed unchanged to ThemeUtils.calculateFreight.
     */
    public final int quantity;
    public final int limit;

    public FreightDisplayCallback(StoreInfoPage host, int quantity, int limit) {
        this.host = host;
        this.quantity = quantity;
        this.limit = limit;
    }

    @Override
    public void onResult(boolean success, Object object, ApiClient.ApiError error) {
        // Stays 0 for stores without a structured menu, and describeAll below receives that 0.
        int calculatedMulti = 0;
        JSONObject multi = (JSONObject) object;
        if (success) {
            double multiple = 1;
            try {
                // Any exception here, including one from a null result, leaves the multiple at 1.
                multiple = multi.getDouble("multiple");
            } catch (Exception e) {
            }

            if (host.store.hasStructuredMenu) {
                final int shipment = ThemeUtils.calculateFreight(host.store, quantity, multiple, limit);
                calculatedMulti = shipment;
                try {
                    // A negative freight is shown as 0, e.g. -20 displays 0, while calculatedMulti
                    // keeps the raw value.
                    host.shipmentCostRow.setInfo(R.drawable.ic_info_freight, String.format(host.getLocalizedString("store_info_shipment"), (shipment < 0) ? 0 : shipment));
                } catch (Exception e) {
                    host.shipmentCostRow.setInfo(R.drawable.ic_info_freight, String.format(host.getLocalizedString("store_info_shipment"), (shipment < 0) ? 0 : shipment));
                }
            } else {
                host.shipmentCostRow.setInfo(R.drawable.ic_info_freight, String.format(host.getLocalizedString("store_info_shipment"), host.store.getShipmentValueDisplay()));
            }

            if (host.store == null) {
                host.noDiscountTextView.setVisibility(View.VISIBLE);
            } else if (!host.store.getDiscountSet().hasAnyDiscount() && host.store.promotionalMsg.length() <= 0) {
                host.noDiscountTextView.setVisibility(View.VISIBLE);
            } else {
                host.noDiscountTextView.setVisibility(View.GONE);

                // Cleared first so that a repeated result replaces the row instead of adding a
                // second one.
                host.discountLayout.removeAllViews();
                final DiscountRowView drv = new DiscountRowView(host.appContext);

                // Delivery-by-store shops hide both discount blocks and show only the promotional
                // message, when there is one.
                if (host.store.isDeliveryByStore) {
                    drv.storeDiscountContainer.setVisibility(View.GONE);
                    drv.shipDiscountContainer.setVisibility(View.GONE);
                    if (host.store.promotionalMsg.length() > 0) {
                        drv.storeActivityDiscountContainer.setVisibility(View.VISIBLE);
                        drv.storeActivityDiscountTextView.setText(host.store.promotionalMsg);
                    } else {
                        drv.storeActivityDiscountContainer.setVisibility(View.GONE);
                    }
                } else {
                    final DiscountSet set = host.store.getDiscountSet();
                    List<DeliveryDiscount> storeDiscounts = set.storeNumberDiscounts;
                    List<DeliveryDiscount> storePctDiscounts = set.storePercentageDiscounts;
                    // Collections.sort reorders the lists held by this DiscountSet itself, not
                    // copies of them.
                    Collections.sort(storeDiscounts, DiscountUtils.comparator);
                    Collections.sort(storePctDiscounts, DiscountUtils.comparator);

                    if (storeDiscounts.size() > 0 || storePctDiscounts.size() > 0) {
                        // Only the number discounts are reversed, so they appear in the
                        // comparator's reverse order, followed by the percentage discounts in its
                        // normal order.
                        Collections.reverse(storeDiscounts);
                        ArrayList<DeliveryDiscount> allDiscounts = new ArrayList<>(storeDiscounts);
                        allDiscounts.addAll(storePctDiscounts);
                        // describeAll receives calculatedMulti, the freight computed above, not
                        // the JSON multiple.
                        drv.storeDiscountTextView.setText(DeliveryDiscount.describeAll(calculatedMulti, allDiscounts));
                        drv.storeDiscountContainer.setVisibility(View.VISIBLE);
                    } else {
                        drv.storeDiscountContainer.setVisibility(View.GONE);
                    }

                    List<DeliveryDiscount> shipDiscounts = set.shipDiscounts;
                    // Sorting is skipped when there is no ship list.
                    if (shipDiscounts != null) {
                        Collections.sort(shipDiscounts, DiscountUtils.comparator);
                    }
                    // Shipping discounts are sorted and then reversed, the same way as the number
                    // discounts.
                    if (shipDiscounts != null && shipDiscounts.size() > 0) {
                        Collections.reverse(shipDiscounts);
                        drv.shipDiscountTextView.setText(DeliveryDiscount.describeAll(calculatedMulti, new ArrayList<>(shipDiscounts)));
                        drv.shipDiscountContainer.setVisibility(View.VISIBLE);
                    } else {
                        drv.shipDiscountContainer.setVisibility(View.GONE);
                    }
                }

                // The row is added even when all of its blocks are hidden.
                host.discountLayout.addView(drv);
            }

        }
    }
}
