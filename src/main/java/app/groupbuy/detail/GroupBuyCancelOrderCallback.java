/*
 * Reports the outcome of cancelling an order from the group buy detail screen: a success toast
 * followed by a fresh fetch through the presenter, or a failure toast.
 */
package app.groupbuy.detail;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.fragment.BaseFragment;

import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;

/**
 * Handles the result of cancelling an order on the group buy detail screen.
 */
public class GroupBuyCancelOrderCallback implements ResultCallback {
    public final GroupBuyDetailPresenter presenter;

    public GroupBuyCancelOrderCallback(GroupBuyDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean ok, Object data, ApiClient.ApiError error) {
        Boolean result = (Boolean) data;
        if (ok) {
            ((GroupBuyDetailFragment) presenter.view).showToastRes(R.string.cancel_order_success);
            // On success the loading view is not hidden here, only in the failure branch; a
            // failure toast reads like "fail text:server message", with the colon part omitted
            // when the message is empty.
            presenter.fetchMaxExpectedHour(null);
        } else {
            ((GroupBuyDetailFragment) presenter.view).showToast(presenter.view.getString(R.string.cancel_order_fail) +
                    (error.message.isEmpty() ? "" : HttpHelper.concat(":").append(error.message).toString()));
            ((BaseFragment)presenter.view).getLoadingHelper().hide();
        }
    }
}
