/*
 * Applies a freshly loaded group buy to the order list already on screen, or toasts an error, then
 * hides the root loading view.
 */
package app.groupbuy.order.detail;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuyOrder;

import java.util.ArrayList;

import app.ui.BaseActivity;
import app.delivery.adapter.PurchaserAdapter;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

/**
 * Refreshes the order list with the loaded group buy details, or shows the error message.
 */
public class OrderDetailsCallback implements ResultCallback {
    public final OrderDetailPresenterImpl presenter;

    public OrderDetailsCallback(OrderDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean ok, Object data, ApiClient.ApiError apiError) {
        DeliveryGroupBuy groupBuy = (DeliveryGroupBuy) data;
        if (ok) {
            StringProvider view = presenter.view;
            // The data is read only on success; the failure branch does not touch it.
            ArrayList<DeliveryGroupBuyOrder> details = groupBuy.details;
            GroupBuyOrderDetailActivity activity = (GroupBuyOrderDetailActivity) view;
            String query = activity.searchView.getQuery().toString();
            // Reuses the adapter installed by onGroupBuyLoaded, so this callback needs that
            // adapter to exist.
            PurchaserAdapter adapter = activity.adapter;
            // Passing the current query keeps the user's filter applied to the new orders.
            adapter.updateOrders(details, query);
            // Redraws the whole list after the orders are replaced.
            adapter.notifyDataSetChanged();
        } else {
            // An empty message falls back to the no-network text.
            String errorMessage = apiError.message.isEmpty() ? presenter.view.getString(R.string.no_network_please_check) : apiError.message;
            ((BaseActivity) presenter.view).showToastTextShort(errorMessage);
        }
        ((BaseActivity) presenter.view).getRootHelper().hide();
    }
}
