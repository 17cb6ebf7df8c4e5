/*
 * Reports the outcome of cancelling an order on the order detail screen, reloading the screen's
 * data on success and toasting the failure text otherwise.
 */
package app.groupbuy.order.detail;

import com.norladex.comCommunity.R;

import app.helper.HttpHelper;
import app.ui.BaseActivity;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

/**
 * Handles the result of cancelling an order; on success the data is reloaded.
 */
public class CancelOrderCallback implements ResultCallback {
    public final OrderDetailPresenterImpl presenter;

    public CancelOrderCallback(OrderDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean ok, Object data, ApiClient.ApiError error) {
        Boolean result = (Boolean) data;
        if (ok) {
            ((BaseActivity) presenter.view).showToastResShort(R.string.cancel_order_success);
            // loadData shows the root loading view again and refetches the cached ids and the
            // group buy, rebuilding the list.
            presenter.loadData();
        } else {
            ((BaseActivity) presenter.view).showToastTextShort(presenter.view.getString(R.string.cancel_order_fail) +
                    (error.message.isEmpty() ? "" : HttpHelper.concat(":").append(error.message).toString()));
        }
        ((BaseActivity) presenter.view).getRootHelper().hide();
    }
}
