/*
 * Runs the order tab of the record list and the reorder flow for past orders. It binds the list
 * views, fetches orders through ToBuyApi, and keeps one orders list shared with the adapter.
 * onLoad(true), started by a pull, replaces that list through refreshCallback, while onLoad(false)
 * pages on from the last order's creation time and appends through loadMoreCallback. For a
 * reorder, the order's store must be visible and within delivery scope of the current location
 * before a picker offers jumping to the store menu or refilling the cart; either choice is posted
 * as a CallbackHolder on the default EventBus.
 */
package app.fragment.recordlist;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;
import com.norladex.comCommunity.model.ReorderAction;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.model.notification.NotificationDataEnums;
import com.norladex.comCommunity.view.ScrollToTopRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import app.ui.BaseActivity;
import app.ui.NoOpDialogCallback;
import app.delivery.adapter.DeliveryOrderAdapter;
import app.delivery.adapter.SimplePickerAdapter;
import app.analytics.StoreCache;
import app.community.api.ApiClient.ApiError;
import app.callback.ThemeUtils;
import app.notification.NotificationData;
import app.community.storage.LocationHistory;
import app.community.storage.ToBuyApi;
import app.holder.CallbackHolder;
import app.callback2.ResultCallback;
import app.update.DateUtils;
import app.util.DebugLog;

public class OrderListView implements MainRecordListFragment.TabCallback {
    public ScrollToTopRecyclerView recyclerView;
    public DeliveryOrderAdapter adapter;
    public PtrClassicFrameLayout refreshLayout;
    public RelativeLayout remindContainer;
    public TextView remindTextView;

    public RecordListActions listener;
    /**
     * Shared with the adapter; the createdAt of its last element is the paging cursor.
     */
    public ArrayList<DeliveryOrder> orders = new ArrayList<>();

    public ResultCallback<ArrayList<DeliveryOrder>> refreshCallback = new ResultCallback<ArrayList<DeliveryOrder>>() {
        @Override
        public void onResult(boolean succeeded, ArrayList<DeliveryOrder> result, ApiError error) {
            ArrayList<DeliveryOrder> dataList = result;

            // Both outcomes settle the rows, the pull spinner and the empty state before
            // listener.refresh runs, unlike the group-buy tab, which calls it first.
            if (succeeded) {
                orders = dataList;
                adapter.orders = orders;
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                updateEmptyState();
            } else {
                DebugLog.log(error.message);

                refreshLayout.refreshComplete();
                updateEmptyState();
            }

            listener.refresh();
        }
    };

    public ResultCallback<ArrayList<DeliveryOrder>> loadMoreCallback = new ResultCallback<ArrayList<DeliveryOrder>>() {
        @Override
        public void onResult(boolean succeeded, ArrayList<DeliveryOrder> result, ApiError error) {
            ArrayList<DeliveryOrder> dataList = result;

            // A failed or empty page sets the adapter's loading flag to true and keeps the rows;
            // only a non-empty page is appended, which moves the cursor to that page's last order.
            if (!succeeded) {
                DebugLog.log("product: get older fail");
                DebugLog.log(error.message);
                adapter.loading = Boolean.TRUE;

            } else if (dataList.size() == 0) {
                adapter.loading = Boolean.TRUE;

            } else {
                orders.addAll(dataList);
                adapter.orders = orders;
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                updateEmptyState();
            }

            listener.refresh();
        }
    };

    public OrderListView(final BaseFragment fragment, View view, RecordListActions listener) {
        this.listener = listener;
        // The adapter receives the same orders instance, and each callback also reassigns
        // adapter.orders because a refresh swaps in a new list.
        adapter = new DeliveryOrderAdapter(fragment.getContext(), orders);

        // binding views
        recyclerView = (ScrollToTopRecyclerView) view.findViewById(R.id.itemsRecyclerView);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        remindContainer = (RelativeLayout) view.findViewById(R.id.remindContainer);
        remindTextView = (TextView) view.findViewById(R.id.remindTextView);
        // The empty-state text is looked up by resource name through the fragment.
        remindTextView.setText(fragment.getStringByName("remind_no_order_list"));

        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // Pull to refresh
        refreshLayout.setHeaderView(ThemeUtils.styleHeader(refreshLayout.getHeader()));
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onLoad(Boolean.TRUE);
            }
        });

        recyclerView.setAdapter(adapter);

        // The adapter asks this list for the next page through the load-more listener.
        adapter.loadMoreListener = new OrderLoadMoreHandler(fragment, this);

        // Receive the earlier order, and perform re-order.
        adapter.reorderListener = new OrderReorderHandler(fragment, this) {
            // Receives the store result for the order being reordered; every path, including the
            // early return for a missing location, ends by hiding the fragment's loading
            // indicator.
            public void reOrderOnOptionMenu(final BaseFragment fragment, final String storeId, final DeliveryOrder updateOrder,
                                            boolean succeeded, DeliveryStore result, ApiError error) {
                if (succeeded) {
                    DeliveryStore storeInfo = result;
                    DeliveryLocation location = LocationHistory.getInstance().getCurrentLocation(true);

                    // Delivery scope is checked against the location's landmark, so without a
                    // current location the reorder stops with a toast.
                    if (location == null) {
                        fragment.showToast(fragment.getString(R.string.reorder_error_no_location));
                        fragment.getLoadingHelper().hide();
                        return;
                    }

                    // Scope is computed up front, but visibility is tested first, so a store that
                    // is both hidden and out of scope shows only the not-visible toast.
                    boolean inScope = StoreCache.getInstance().containsStore(location.landmarkId, storeInfo);
                    if (!storeInfo.isVisible) {
                        fragment.showToast(fragment.getString(R.string.reorder_error_store_is_not_visible));

                    } else if (!inScope) {
                        fragment.showToast(fragment.getString(R.string.reorder_error_store_is_not_in_the_scope_of_delivery));

                    } else {
                        // The picker lists exactly two actions, go to store and then add items to
                        // cart; this local adapter shadows the list's adapter field.
                        ArrayAdapter adapter = new SimplePickerAdapter<ReorderAction>(fragment.getContext());
                        adapter.add(ReorderAction.goToStore);
                        adapter.add(ReorderAction.addItemsToCart);

                        // settings callback when user pick an item
                        BaseActivity.ItemCallback picker = pickedItem -> {
                            NotificationData data;
                            JSONObject jo;
                            // Each choice is turned into NotificationData and posted on the
                            // default EventBus inside a CallbackHolder, leaving navigation to its
                            // subscriber.
                            switch ((ReorderAction) pickedItem) {
                                case goToStore:
                                    // jump to the store menu
                                    data = new NotificationData();
                                    jo = new JSONObject();
                                    try {
                                        jo.put("toBuyStoreId", storeId);
                                    } catch (Exception e) {
                                    }

                                    // The store-menu jump carries action none, page storeMenu, and
                                    // the store id under the toBuyStoreId key.
                                    data.action = NotificationDataEnums.Action.none;
                                    data.param = jo;
                                    data.page = NotificationDataEnums.Page.storeMenu;
                                    de.greenrobot.event.EventBus.getDefault().post(new CallbackHolder(data));
                                    break;

                                case addItemsToCart:
                                    // fill in the history items to cart
                                    data = new NotificationData();
                                    // The cart is filled from this past order's details, tied to
                                    // the store id the reorder started from.
                                    data.setCartItems(storeId, updateOrder.details);
                                    de.greenrobot.event.EventBus.getDefault().post(new CallbackHolder(data));
                                    break;
                            }
                        };

                        // The list dialog is shown only while the fragment is attached to a host
                        // activity; any exception from showing it is discarded.
                        if (fragment.getActivity() != null && fragment.isAdded()) {
                            try {
                                // show picker
                                (((BaseActivity) fragment.getActivity())).showListDialog(R.string.reorder, adapter, picker);
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    // An empty error message falls back to the generic try-again text.
                    String message = error.message.isEmpty() ?
                            fragment.getString(R.string.error_occur_please_try_again) : error.message;

                    fragment.showCustomDialog(fragment.getString(R.string.remind), message, fragment.getString(R.string.got_it), new NoOpDialogCallback(this));
                }

                fragment.getLoadingHelper().hide();
            }
        };
    }

    @Override
    public void onLoad(Boolean isFirst) {
        // Loads begun by a pull skip listener.loadMore, since the frame shows its own spinner.
        if (!refreshLayout.isRefreshing()) {
            listener.loadMore();
        }

        if (isFirst) {
            // A fresh load passes a null cursor.
            ToBuyApi.fetchOrders(null, null, false, false, refreshCallback);

        } else {
            // page on from the creation time of the last loaded order
            DeliveryOrder model = null;
            // Example: with orders [A, B, C] loaded, the cursor is C's createdAt formatted by
            // DateUtils; with none loaded it stays null, so the request matches a refresh but its
            // result still goes through loadMoreCallback and is appended.
            if (orders.size() > 0) {
                model = orders.get(orders.size() - 1);
            }

            ToBuyApi.fetchOrders(model == null ? null : DateUtils.format(model.createdAt),
                    null, false, false, loadMoreCallback);
        }
    }

    @Override
    public void onReset() {
        // Re-renders the current rows without fetching.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Scrolls the list back to its first row.
        recyclerView.scrollToTop(false);
    }

    public final void updateEmptyState() {
        DebugLog.log("dataList=" + orders);
        // An empty or null list hides the list with GONE, unlike the INVISIBLE used by the group-buy tab.
        if (orders != null && orders.size() > 0) {
            remindContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            remindContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }
}
