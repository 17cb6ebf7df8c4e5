/*
 * Drives the order detail screen from two async sources. loadData reads a list of ids from a cache
 * entry and loads the group buy; both callbacks share one list, which is handed to the purchaser
 * adapter. onGroupBuyLoaded either shows the empty view or builds the adapter, installs it on the
 * activity and sets the search hint by whether the user is the sponsor. The view field is cast to
 * the activity types, so it must be a GroupBuyOrderDetailActivity.
 */
package app.groupbuy.order.detail;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseActivity;
import app.delivery.adapter.PurchaserAdapter;
import app.community.api.ApiClient;
import app.cache.CacheEntry;
import app.cache.EntryCache;
import app.community.storage.ToBuyApi;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Presenter of the group buy order detail screen. Loads the group buy and shows its orders,
 * or an empty view when there are none.
 */
public class OrderDetailPresenterImpl implements OrderDetailPresenter {
    /**
     * Id passed to the group buy load and to cancelOrder; empty until set from outside.
     */
    public String groupBuyId;
    /**
     * Replaced only by a successful load, so a failed load keeps the previous value.
     */
    public DeliveryGroupBuy groupBuy;
    /**
     * The activity behind the screen, cast to BaseActivity and GroupBuyOrderDetailActivity where
     * views are needed.
     */
    public StringProvider view;

    public OrderDetailPresenterImpl(StringProvider view) {
        // Starts with an empty id and an empty group buy so onGroupBuyLoaded has something to
        // test before the first load succeeds.
        this.groupBuyId = "";
        this.groupBuy = new DeliveryGroupBuy();
        this.view = view;
    }

    // Adds the ids stored as a JSON array in the cached entry to the list.
    public static void parseIdList(List idList, boolean ok, CacheEntry data, ApiClient.ApiError apiError) {
        // On failure the list is left unchanged; example: value ["a","b"] adds "a" then "b", and a
        // bad entry stops parsing but keeps the ids added before it.
        if (ok) {
            try {
                JSONArray rawIds = new JSONArray(String.valueOf(data.value));
                for (int i = 0; i < rawIds.length(); i++) {
                    idList.add(rawIds.getString(i));
                }
            } catch (JSONException e) {
            }
        }
    }

    public void loadData() {
        ((BaseActivity) this.view).getRootHelper().show();
        final List orderList = new ArrayList();
        // The lambda fills the same orderList that the group buy callback below passes to the
        // adapter.
        EntryCache.getInstance().load("STRING_HIDDEN_SETTING", false, (ok, data, error) -> parseIdList(orderList, ok, (CacheEntry) data, error));
        ToBuyApi.loadGroupBuy(this.groupBuyId, (ok, data, error) -> onGroupBuyLoaded(orderList, ok, (DeliveryGroupBuy) data, error));
    }

    /**
     * Runs for success and failure alike; the empty-view test below uses whatever group buy is
     * current.
     */
    public void onGroupBuyLoaded(List orderList, boolean ok, DeliveryGroupBuy data, ApiClient.ApiError error) {
        if (ok) {
            this.groupBuy = data;
        }
        // A null group buy or one without orders shows only the empty view and hides the search
        // view.
        if (this.groupBuy == null || this.groupBuy.getOrders(true).size() <= 0) {
            GroupBuyOrderDetailActivity activity = (GroupBuyOrderDetailActivity) this.view;
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.searchView.setVisibility(View.GONE);
        } else {
            GroupBuyOrderDetailActivity activity = (GroupBuyOrderDetailActivity) this.view;
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
            DeliveryGroupBuy groupBuy = this.groupBuy;
            String query = activity.searchView.getQuery().toString();
            String userId = LoginUser.instance.getUserId();
            // The sponsor flag is FALSE when no user is logged in; example: user "u1" and sponsor
            // "u1" gives TRUE.
            PurchaserAdapter adapter = new PurchaserAdapter(groupBuy.details, userId,
                    userId == null ? Boolean.FALSE : Boolean.valueOf(groupBuy.sponsorId.equals(userId)),
                    groupBuy.vStatus, query, orderList);
            activity.adapter = adapter;
            // Remarks are shown for system groups and allowed by the group buy's own flag.
            boolean closed = groupBuy.isSystemGroup();
            boolean isEnableRemarks = groupBuy.isEnableRemarks;
            adapter.showRemarks = closed;
            adapter.allowRemarks = isEnableRemarks;
            // The activity receives adapter events.
            activity.adapter.listener = activity;
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            activity.recyclerView.setAdapter(activity.adapter);
            String currentUserId = LoginUser.instance.getUserId();
            // Same sponsor test as above, used to pick the sponsor or purchaser hint.
            if (currentUserId == null ? false : this.groupBuy.sponsorId.equals(currentUserId)) {
                activity.searchView.setQueryHint(activity.getString(R.string.filter_group_purchaser_hint_for_sponsor));
            } else {
                activity.searchView.setQueryHint(activity.getString(R.string.filter_group_purchaser_hint_for_other_purchaser));
            }
            // Shown only after the new adapter is installed, so query changes reach it.
            activity.searchView.setVisibility(View.VISIBLE);
        }
        ((BaseActivity) this.view).getRootHelper().hide();
    }
}
