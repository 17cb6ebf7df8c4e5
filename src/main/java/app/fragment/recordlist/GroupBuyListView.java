/*
 * Runs the group-buy tab of the record list: it binds a recycler view, a pull-to-refresh frame and
 * an empty-state container from the given view, then fetches group buys from ToBuyApi in pages of
 * twenty. A pull calls onLoad(true), whose refreshCallback replaces the shared groupBuys list, and
 * the adapter's load-more hook calls onLoad(false), whose loadMoreCallback appends to it. Each
 * callback calls the actions listener's refresh, which closes what the listener's loadMore opened
 * when the load began.
 */
package app.fragment.recordlist;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;
import com.norladex.comCommunity.view.ScrollToTopRecyclerView;

import java.util.ArrayList;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import app.delivery.adapter.DeliveryGroupBuyAdapter;
import app.analytics.AnalyticsLogger;
import app.community.api.ApiClient.ApiError;
import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;
import app.callback2.ResultCallback;

public class GroupBuyListView implements MainRecordListFragment.TabCallback {
    public ScrollToTopRecyclerView recyclerView;
    public DeliveryGroupBuyAdapter adapter;
    public PtrClassicFrameLayout refreshLayout;
    public LinearLayout remindContainer;

    /**
     * Supplies the start and end hooks around each load; the shown implementations show and hide
     * the fragment's loading indicator.
     */
    public RecordListActions listener;
    public View rootView;

    /**
     * The same instance the adapter renders: a refresh swaps in the fetched list and hands it over
     * again, while a load-more appends to it.
     */
    public ArrayList<DeliveryGroupBuy> groupBuys = new ArrayList<>();

    public ResultCallback<ArrayList<DeliveryGroupBuy>> refreshCallback = new ResultCallback<ArrayList<DeliveryGroupBuy>>() {
        @Override
        public void onResult(boolean succeeded, ArrayList<DeliveryGroupBuy> result, ApiError error) {
            ArrayList<DeliveryGroupBuy> dataList = result;
            listener.refresh();

            if (succeeded) {
                groupBuys = dataList;
                updateEmptyState();
                adapter.groupBuys = groupBuys;
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
            } else {
                updateEmptyState();
                refreshLayout.refreshComplete();
            }
        }
    };

    public ResultCallback<ArrayList<DeliveryGroupBuy>> loadMoreCallback = new ResultCallback<ArrayList<DeliveryGroupBuy>>() {
        @Override
        public void onResult(boolean succeeded, ArrayList<DeliveryGroupBuy> result, ApiError error) {
            ArrayList<DeliveryGroupBuy> dataList = result;
            listener.refresh();

            // A failed or empty page sets the adapter's loading flag to true, and onLoad(true) is
            // where it is reset to false.
            if (!succeeded) {
                adapter.loading = Boolean.TRUE;

            } else if (dataList.size() == 0) {
                adapter.loading = Boolean.TRUE;

            } else {
                // Appending grows the next offset: after two full pages groupBuys.size() is 40, so
                // the third request starts at 40.
                groupBuys.addAll(dataList);
                updateEmptyState();
                adapter.groupBuys = groupBuys;
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
            }
        }
    };

    public GroupBuyListView(final BaseFragment fragment, View view, RecordListActions listener) {
        this.rootView = view;
        this.listener = listener;

        recyclerView = (ScrollToTopRecyclerView) view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        adapter = new DeliveryGroupBuyAdapter(groupBuys, false);
        adapter.showFooter = false;
        recyclerView.setAdapter(adapter);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        remindContainer = (LinearLayout) view.findViewById(R.id.remindContainer);
        RelativeLayout alertLayout = (RelativeLayout) view.findViewById(R.id.alertContainer);
        TextView alertText = (TextView) view.findViewById(R.id.alertTextView);

        refreshLayout.setHeaderView(ThemeUtils.styleHeader(refreshLayout.getHeader()));
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoad(Boolean.TRUE);
            }
        });

        // The adapter triggers paging through this hook, not through the pull frame.
        adapter.onLoadMoreListener = new DeliveryGroupBuyAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoad(Boolean.FALSE);
            }
        };

        // Tapping a row logs a click event and opens the detail page for that group buy's
        // objectId.
        adapter.onItemClickListener = new DeliveryGroupBuyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DeliveryGroupBuy groupBuy) {
                AnalyticsLogger.logEvent(fragment.getContext(), AnalyticsLogger.orderHistoryGroupBuyListClickEvent);

                Intent newIntent = new Intent();
                newIntent.setClass(rootView.getContext(), GroupBuyDetailActivity.class);
                newIntent.putExtra("EXTRA_GROUPBUY_ID", groupBuy.objectId);
                fragment.openPageFromRight(newIntent);
            }
        };
    }

    @Override
    public void onLoad(Boolean isFirst) {
        // A pull already shows the frame's spinner, so listener.loadMore, with its analytics event
        // and loading indicator, runs only for loads not begun by a pull.
        if (!refreshLayout.isRefreshing()) {
            listener.loadMore();
        }

        if (isFirst) {
            // A fresh load clears the loading flag and requests offset 0, limit 20, with the same
            // "termination" argument used for paging.
            adapter.loading = Boolean.FALSE;
            ToBuyApi.fetchGroupBuys(0, 20, "termination", refreshCallback);
        } else {
            // slid up to load 20 older items
            ToBuyApi.fetchGroupBuys(groupBuys.size(), 20, "termination", loadMoreCallback);
        }
    }

    @Override
    public void onReset() {
        // Re-renders the current rows without fetching.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        recyclerView.scrollToTop(false);
    }

    /**
     * A null or empty list shows the reminder and makes the list INVISIBLE, which keeps its layout
     * space; any rows reverse that.
     */
    public final void updateEmptyState() {
        if (groupBuys != null && groupBuys.size() > 0) {
            remindContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            remindContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.INVISIBLE);
        }
    }
}
