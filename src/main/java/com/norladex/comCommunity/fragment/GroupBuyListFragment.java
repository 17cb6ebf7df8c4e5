/*
 * Shows a pull-to-refresh list of group buys fetched from ToBuyApi in pages of 20 with the status
 * "execution". loadGroupBuys(true) replaces the list through refreshCallback, and
 * loadGroupBuys(false) appends the next page through loadMoreCallback. Each request calls
 * stopAnimating on the loading helper unless a pull is in progress, and each callback calls
 * startAnimating. Joining a group buy opens its detail page for result 73, and an OK result for
 * codes 32, 33 or 73 reloads from the first page. EventBus registration follows resume, pause and
 * hidden state, so MessageStub events can scroll the list to the top.
 */
package com.norladex.comCommunity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.view.ScrollToTopRecyclerView;

import java.util.ArrayList;

import app.delivery.adapter.DeliveryGroupBuyAdapter;
import app.callback2.ResultCallback;
import app.community.api.ApiClient.ApiError;
import app.community.storage.ToBuyApi;
import app.callback.ThemeUtils;
import app.holder.MessageStub;
import app.fragment.push.GroupBuyItemCallback;
import app.fragment.push.GroupBuyRefreshHandler;
import app.fragment.push.RefreshCallback;
import app.util.DebugLog;

public class GroupBuyListFragment extends BaseFragment implements MainGroupBuyFragment.Refreshable {
    public ScrollToTopRecyclerView itemsRecyclerView;
    /**
     * Append callback: on failure or on an empty page it sets adapter.loading to true and leaves
     * the list unchanged, and a later refresh clears that flag again.
     */
    public ResultCallback<ArrayList<DeliveryGroupBuy>> loadMoreCallback = new ResultCallback<ArrayList<DeliveryGroupBuy>>() {
        @Override
        public void onResult(boolean z, ArrayList<DeliveryGroupBuy> arrayList, ApiError apiError) {
            if (!z) {
                DebugLog.log("product: get older fail");
                DebugLog.log(apiError.message);
                GroupBuyListFragment.this.adapter.loading = true;
            } else if (arrayList.size() == 0) {
                GroupBuyListFragment.this.adapter.loading = true;
            } else {
                // Appends into the list the adapter already holds, then reassigns it and notifies
                // so the adapter redraws the grown list.
                GroupBuyListFragment.this.groupBuys.addAll(arrayList);
                GroupBuyListFragment.this.adapter.groupBuys = GroupBuyListFragment.this.groupBuys;
                GroupBuyListFragment.this.adapter.notifyDataSetChanged();
                GroupBuyListFragment.this.ptrFrame.refreshComplete();
            }
            GroupBuyListFragment.this.getLoadingHelper().startAnimating();
        }
    };
    public PtrClassicFrameLayout ptrFrame;
    public ScrollView remindContainer;
    public TextView defaultTitleView;
    public TextView defaultContentView;
    public DeliveryGroupBuyAdapter adapter;
    public ArrayList<DeliveryGroupBuy> groupBuys = new ArrayList<>();
    public DeliveryGroupBuyAdapter.FooterListener adapterListener;
    /**
     * Refresh callback: on success it swaps in the returned list as the new groupBuys and switches
     * between the reminder and the list; on failure the previous items stay and only the pull
     * indicator is closed.
     */
    public ResultCallback<ArrayList<DeliveryGroupBuy>> refreshCallback = new ResultCallback<ArrayList<DeliveryGroupBuy>>() {
        @Override
        public void onResult(boolean z, ArrayList<DeliveryGroupBuy> arrayList, ApiError apiError) {
            if (z) {
                GroupBuyListFragment.this.groupBuys = arrayList;
                // 0 and 8 are View.VISIBLE and View.GONE: an empty first page shows the default
                // reminder and hides the list, and any items do the reverse.
                GroupBuyListFragment.this.remindContainer.setVisibility(arrayList.isEmpty() ? 0 : 8);
                GroupBuyListFragment.this.itemsRecyclerView.setVisibility(GroupBuyListFragment.this.groupBuys.isEmpty() ? 8 : 0);
                GroupBuyListFragment.this.adapter.groupBuys = GroupBuyListFragment.this.groupBuys;
                GroupBuyListFragment.this.adapter.notifyDataSetChanged();
                GroupBuyListFragment.this.ptrFrame.refreshComplete();
            } else {
                DebugLog.log(apiError.message);
                GroupBuyListFragment.this.ptrFrame.refreshComplete();
            }
            GroupBuyListFragment.this.getLoadingHelper().startAnimating();
        }
    };
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_groupbuy_list;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.itemsRecyclerView = (ScrollToTopRecyclerView) this.contentView.findViewById(R.id.itemsRecyclerView);
        this.remindContainer = (ScrollView) this.contentView.findViewById(R.id.remindContainer);
        this.defaultTitleView = (TextView) this.contentView.findViewById(R.id.defaultTitleTextView);
        this.defaultContentView = (TextView) this.contentView.findViewById(R.id.defaultContentTextView);
        this.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the current groupBuys list by reference; the callbacks later
        // reassign adapter.groupBuys whenever a refresh brings a new list.
        this.adapter = new DeliveryGroupBuyAdapter(this.groupBuys, true);
        this.adapter.showFooter = true;
        this.itemsRecyclerView.setAdapter(this.adapter);
        this.ptrFrame = (PtrClassicFrameLayout) this.contentView.findViewById(R.id.ptrClassicFrameLayout);
        RelativeLayout relativeLayout = (RelativeLayout) this.contentView.findViewById(R.id.alertContainer);
        TextView textView = (TextView) this.contentView.findViewById(R.id.alertTextView);
        this.ptrFrame.setHeaderView(ThemeUtils.createHeader(this.ptrFrame.getHeader()));
        this.ptrFrame.setPtrHandler(new GroupBuyRefreshHandler(this));
        this.adapter.onLoadMoreListener = new RefreshCallback(this);
        this.adapter.onItemClickListener = new GroupBuyItemCallback(this);
        // adapterListener is set by the parent pager adapter; when that happens after this line,
        // the parent also writes it onto this adapter directly.
        this.adapter.footerListener = this.adapterListener;
        this.defaultTitleView.setText(getStringByName("group_buy_default_title"));
        this.defaultContentView.setText(getStringByName("group_buy_default_content"));
        // Every view creation starts a fresh first-page load; the earlier groupBuys reference is
        // kept until refreshCallback replaces it.
        loadGroupBuys(true);
        return this.contentView;
    }
    @Override
    public void refresh() {
        // Called from the parent pager's getItemPosition during a dataset update, and reloads from
        // the first page.
        loadGroupBuys(true);
    }
    /**
     * EventBus 2 delivers events to public methods named onEvent, matched by parameter type; an
     * empty list is not scrolled.
     */
    public void onEvent(MessageStub messageStub) {
        if (this.groupBuys.size() > 0) {
            this.itemsRecyclerView.scrollToTop(false);
        }
    }
    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (z) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } else if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }
    // true reloads from the first page, false appends the next page
    public final void loadGroupBuys(Boolean bool) {
        if (!this.ptrFrame.isRefreshing()) {
            getLoadingHelper().stopAnimating();
        }
        if (bool.booleanValue()) {
            this.adapter.loading = false;
            // Clearing adapter.loading undoes the flag that loadMoreCallback sets after an empty
            // or failed page.
            ToBuyApi.fetchGroupBuys(0, 20, "execution", this.refreshCallback);
            return;
        }
        // Passes the current item count where a refresh passes 0, e.g. after two full pages of 20
        // the next request uses 40 with the same page size.
        ToBuyApi.fetchGroupBuys(this.groupBuys.size(), 20, "execution", this.loadMoreCallback);
    }
    public static void requestGroupBuys(GroupBuyListFragment fragment, Boolean refresh) {
        fragment.loadGroupBuys(refresh);
    }
    /**
     * Stops the helper and asks ToBuyApi to check and join the group buy by its objectId, with an
     * empty first argument; the lambda captures the item so onJoinResult can open its detail page.
     */
    public static void joinGroupBuy(GroupBuyListFragment fragment, DeliveryGroupBuy deliveryGroupBuy) {
        fragment.getLoadingHelper().stopAnimating();
        ToBuyApi.checkAndJoinGroupBuy("", deliveryGroupBuy.objectId, (z, str, apiError) -> fragment.onJoinResult(deliveryGroupBuy, z, str, apiError));
    }
    /**
     * On success opens the detail page under request code 73, which onActivityResult answers with
     * a reload when it returns OK; on failure shows the server message in a popup. The helper is
     * restarted in both cases.
     */
    public void onJoinResult(DeliveryGroupBuy deliveryGroupBuy, boolean z, String str, ApiError apiError) {
        if (z) {
            Intent intent = new Intent().setClass(getContext(), GroupBuyDetailActivity.class);
            intent.putExtra("EXTRA_GROUPBUY_ID", deliveryGroupBuy.objectId);
            openPageForResultFromRight(intent, 73);
        } else {
            showPopup(getString(R.string.remind), apiError.message, getString(R.string.button_ok), null);
        }
        getLoadingHelper().startAnimating();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 32, 33 and 73 each reload from the first page on RESULT_OK; every other code or
        // result is ignored.
        if (requestCode != 32) {
            if (requestCode != 33) {
                if (requestCode == 73) {
                    if (resultCode == Activity.RESULT_OK) {
                        loadGroupBuys(true);
                        return;
                    }
                    return;
                }
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                loadGroupBuys(true);
                return;
            } else {
                return;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            loadGroupBuys(true);
        }
    }
}
