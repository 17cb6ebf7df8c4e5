/*
 * Handles the end-early reply. Success shows a toast and reruns the presenter's load chain to
 * refresh the screen; failure shows the server's message. The loader shown before the request is
 * hidden either way.
 */
package app.groupbuy.detail;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import app.callback2.ResultCallback;
import app.community.api.ApiClient;

public class GroupBuyEndEarlyCallback implements ResultCallback {

    public final GroupBuyDetailPresenter presenter;

    public GroupBuyEndEarlyCallback(GroupBuyDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean success, Object data, ApiClient.ApiError error) {
      DeliveryGroupBuy group = (DeliveryGroupBuy) data;
      if (success) {
        ((GroupBuyDetailFragment) presenter.view).showToastRes(R.string.group_buy_end_early_toast_success);
        // null means no extra step runs after the reload.
        this.presenter.fetchMaxExpectedHour(null);

      } else {
        ((GroupBuyDetailFragment) this.presenter.view).showToast(error.message);
      }
      ((BaseFragment)this.presenter.view).getLoadingHelper().hide();
    }
}
