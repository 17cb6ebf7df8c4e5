/*
 * Sends the leave-group-buy request when its option is tapped. After logging analytics and
 * dismissing the menu, it reaches the detail fragment's presenter and shows the fragment's loading
 * indicator. It then posts to the leave endpoint for the presenter's group buy id, with the reply
 * routed through a DeliveryTextHandler around a LeaveGroupBuyCallback built on that presenter.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.HashMap;

import app.helper.HttpHelper;
import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient;
import app.community.storage.DeliveryTextHandler;
import app.groupbuy.detail.GroupBuyDetailPresenter;
import app.groupbuy.detail.LeaveGroupBuyCallback;
import app.update.HttpClient;

import org.json.JSONObject;

public class LeaveGroupBuyListener implements View.OnClickListener {
  public final GroupBuyMoreOptionsDialog dialog;

  public LeaveGroupBuyListener(GroupBuyMoreOptionsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(dialog.getContext(), AnalyticsLogger.groupBuyMemberLeaveBtnEvent);
    dialog.dismiss();
    if (dialog.optionsListener != null) {
      GroupBuyDetailPresenter presenter =
          (GroupBuyDetailPresenter) ((GroupBuyDetailFragment) dialog.optionsListener).presenter;
      ((BaseFragment) presenter.view).getLoadingHelper().showLoading();
      String groupBuyId = presenter.groupBuyId;
      LeaveGroupBuyCallback callback = new LeaveGroupBuyCallback(presenter);
      HashMap<String, String> headers = new HashMap<>();
      // The same headers map goes to withAuthorization and to sendRequest, so whatever that helper
      // puts into it travels with this request. The group buy id replaces the :groupBuyId
      // placeholder in the path.
      HttpClient.sendRequest(
          HttpHelper.buildUrl(HttpHelper.withAuthorization(LoginUser.instance, headers, "Authorization"),
              ApiClient.baseUrl, "groupBuys/:groupBuyId/leave", ":groupBuyId", groupBuyId),
          new JSONObject(), headers, new DeliveryTextHandler(callback));
    }
  }
}
