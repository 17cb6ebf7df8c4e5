/*
 * Receives the outcome of a create-order request for the group buy detail screen and writes it
 * into the shared presenter. On success it replaces the presenter's group buy and status object,
 * rebinds the fragment, and asks the presenter for the rejected-order dialog and the store load.
 * On failure it reads product ids from the error's JSON data to choose the dialog's button text
 * and click listener. Both paths end by hiding the loading view and clearing the presenter's
 * in-progress flag.
 */
package app.groupbuy.detail;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helper.HttpHelper;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.community.storage.GroupBuyStatus;
import app.util.DebugLog;
import app.ui.NoOpDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the result of creating a group buy order. On success the presenter and view are
 * updated with the returned group buy; on failure a dialog with the error message is shown,
 * whose button depends on whether the error lists product ids.
 */
public class CreateGroupBuyOrderCallback implements ResultCallback {
    public final GroupBuyDetailPresenter presenter;

    public CreateGroupBuyOrderCallback(GroupBuyDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean ok, Object data, ApiClient.ApiError error) {
        DeliveryGroupBuy groupBuy = (DeliveryGroupBuy) data;
        if (ok) {
            presenter.groupBuy = groupBuy;
            DebugLog.log(HttpHelper.concat("orderList Remove=").append(Arrays.toString(presenter.groupBuy.getProducts(true).toArray())).toString());
            // Built after the group buy is replaced so the status reflects the returned data; the
            // bind call below needs both.
            presenter.state = new GroupBuyStatus(presenter.groupBuy, presenter.buyerUserId, presenter.view.getContext());
            ((GroupBuyDetailFragment) presenter.view).bindGroupBuy(presenter.groupBuy, presenter.state);
            presenter.showRejectedOrderDialog();
            presenter.loadStore(presenter.groupBuy.storeId);
            ((GroupBuyDetailFragment) presenter.view).showToastRes(R.string.create_group_buy_order_success);
        } else {
            List<String> opts = new ArrayList<>();
            try {
                // Ids come from the "toBuyStoreProductIds" array in the error payload; a
                // JSONException leaves the list empty or partly filled.
                JSONArray items = new JSONObject(error.data).getJSONArray("toBuyStoreProductIds");
                for (int i = 0; i < items.length(); i++) {
                    opts.add(items.getString(i));
                }
            } catch (JSONException ignore) {
            }
            // Example: payload {"toBuyStoreProductIds":["p1","p2"]} gives two ids, so the
            // order-list label and EditOrderDialogListener are used; no ids gives the confirm
            // label and a no-op listener.
            String label = opts.isEmpty() ? presenter.view.getString(R.string.button_confirm) : presenter.view.getString(R.string.remind_go_to_group_buy_all_order_list);
            // An empty server message falls back to the generic retry text.
            String message = error.message.isEmpty() ? presenter.view.getString(R.string.error_occur_please_try_again) : error.message;
            GroupBuyDetailFragment fragment = (GroupBuyDetailFragment) presenter.view;
            if (opts.isEmpty()) {
                fragment.showPopup("", message, label, new NoOpDialogCallback(fragment));
            } else {
                fragment.showPopup("", message, label, new EditOrderDialogListener(fragment));
            }
        }
        ((BaseFragment)presenter.view).getLoadingHelper().hide();
        // Reset on both branches so the presenter can start another request.
        presenter.requestInProgress.set(false);
    }
}
