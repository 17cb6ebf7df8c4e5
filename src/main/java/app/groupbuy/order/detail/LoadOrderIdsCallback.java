/*
 * After the order ids request finishes, starts a group buy load on success or toasts an error on
 * failure.
 */
package app.groupbuy.order.detail;

import com.norladex.comCommunity.R;

import org.json.JSONArray;

import app.ui.BaseActivity;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.ToBuyApi;

/**
 * On success loads the group buy details, otherwise shows the error message.
 */
public class LoadOrderIdsCallback implements ResultCallback {
    public final OrderDetailPresenterImpl presenter;

    public LoadOrderIdsCallback(OrderDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean ok, Object data, ApiClient.ApiError apiError) {
        if (ok) {
            ((BaseActivity) presenter.view).getRootHelper().show();
            // OrderDetailsCallback receives the loaded group buy and refreshes the existing
            // adapter; the root view shown just above is hidden on the final line and again by
            // that callback.
            ToBuyApi.loadGroupBuy(presenter.groupBuyId, new OrderDetailsCallback(presenter));
        } else {
            // An empty message falls back to the no-network text.
            String errorMessage = apiError.message.isEmpty() ? presenter.view.getString(R.string.no_network_please_check) : apiError.message;
            ((BaseActivity) presenter.view).showToastTextShort(errorMessage);
        }
        ((BaseActivity) presenter.view).getRootHelper().hide();
    }
}
