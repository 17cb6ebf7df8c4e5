/*
 * Shows a RecyclerView list of delivery orders in a single row layout. Each row's texts and group
 * visibility come from a DeliveryOrderDisplay built for that order at bind time. LoadMoreListener
 * and ReorderListener are empty marker interfaces: the adapter casts them to OrderLoadMoreHandler
 * and OrderReorderHandler. Through those handlers' fragment and recordList it loads the next page,
 * logs analytics and fetches a store for reordering. Row taps go to DeliveryOrderClickListener,
 * which reads reorderListener the same way.
 */
package app.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryOrderType;

import java.util.ArrayList;

import app.analytics.AnalyticsLogger;
import app.community.storage.DeliveryOrderDisplay;
import app.community.storage.ToBuyApi;
import app.fragment.recordlist.OrderLoadMoreHandler;
import app.fragment.recordlist.OrderReorderHandler;
import app.util.DebugLog;

public class DeliveryOrderAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, not copied; the adapter never notifies itself, so the owner must notify
     * it after changing the list.
     */
    public ArrayList<DeliveryOrder> orders;
    /**
     * Blocks load-more while true; nothing in this adapter sets it.
     */
    public Boolean loading = false;

    public LoadMoreListener loadMoreListener;
    public ReorderListener reorderListener;

    /**
     * The context is not stored; rows take their context from their own views.
     */
    public DeliveryOrderAdapter(Context context, ArrayList<DeliveryOrder> orders) {
        context.getApplicationContext();
        this.orders = orders;
    }

    @Override
    public int getItemCount() {

        return orders.size();
    }

    /**
     * Does nothing when reorderListener is null, and throws ClassCastException if it is not an
     * OrderReorderHandler. Otherwise it shows the fragment's progress indicator and fetches the
     * order's delivery store by objectId. The callback hands the result, error and extra to
     * handler.onStoreFetched, together with the fragment, the store id and the order.
     */
    public void onReorderClick(DeliveryOrder order, View view) {
        if (reorderListener != null) {
            OrderReorderHandler handler = (OrderReorderHandler) reorderListener;
            String objectId = order.deliveryStore.objectId;
            handler.fragment.getLoadingHelper().showProgress();
            BaseFragment fragment = handler.fragment;
            ToBuyApi.fetchStoreWithLocation(objectId, null, null,
                    (result, error, extra) -> handler.onStoreFetched(fragment, objectId, order, result, error, extra));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder upperHolder, int position) {
        OrderViewHolder holder = (OrderViewHolder) upperHolder;
        DebugLog.log("adapter: onBindViewHolder: " + position);
        DeliveryOrder order = orders.get(position);

        holder.titleText.setText(order.deliveryStore.name);
        holder.orderNoText.setText(order.orderNo);

        // A new display object on each bind derives every label, amount and flag for the row.
        DeliveryOrderDisplay orderDisplay = new DeliveryOrderDisplay(holder.rootView.getContext(), order);

        holder.statusText.setText(order.type == DeliveryOrderType.customerPurchase ? orderDisplay.statusSubtitle : orderDisplay.title);

        switch (order.type) {
            case customerPurchase:
                holder.statusText.setText(orderDisplay.statusSubtitle);
                break;
            default:
                holder.statusText.setText(orderDisplay.title);
                break;
        }

        holder.expectedTimeTitleText.setText(orderDisplay.timeLabel);
        holder.expectedTimeText.setText(orderDisplay.timeText);
        holder.productSummaryTitleText.setText(orderDisplay.summaryText);
        holder.productSummaryText.setText(orderDisplay.amountText);
        // The three groups toggle independently: the time rows while pending, the status while
        // ongoing, and the product summary when showExpected.
        holder.timeGroup.setVisibility(orderDisplay.pending == true ? View.VISIBLE : View.GONE);
        holder.statusGroup.setVisibility(orderDisplay.ongoing == true ? View.VISIBLE : View.GONE);
        holder.productSummaryGroup.setVisibility(orderDisplay.showExpected == true ? View.VISIBLE : View.GONE);
        // The listener captures the bind-time position, which DeliveryOrderClickListener uses to
        // index the handler's order list.
        holder.rootView.setOnClickListener(new DeliveryOrderClickListener(this, position, order));
        // The lambda captures this row's order, so a tap reorders the order shown at bind time.
        holder.reorderButton.setOnClickListener((v) -> this.onReorderClick(order, v));
        // showMoreData
        if (position == orders.size() - 2) {
            // Fires when the second-to-last row binds, e.g. at position 8 of 10 orders; lists with
            // fewer than two orders never load more, and each trigger also logs an analytics
            // event.
            DebugLog.log("noMoreData:" + loading);
            if (loadMoreListener != null && !loading) {
                // Requires loadMoreListener to be an OrderLoadMoreHandler. Passing FALSE to
                // onLoad asks for the next page.
                OrderLoadMoreHandler handler = (OrderLoadMoreHandler) loadMoreListener;
                handler.recordList.onLoad(Boolean.FALSE);
                AnalyticsLogger.logEvent( handler.fragment.getContext(), AnalyticsLogger.orderHistoryDeliveryListClickEvent);
            }
        }

        // Reorder is offered only for closed orders.
        holder.reorderButton.setVisibility(orderDisplay.closed ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_delivery_order, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * Both are empty, so any listener assigned must be the matching handler class, or the casts in
     * this adapter fail.
     */
    public interface LoadMoreListener { }
    public interface ReorderListener { }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rootView;

        // 外送商家名稱
        public TextView titleText;
        // 訂單號碼
        public TextView orderNoText;
        // 狀態
        public TextView statusText;

        public Button reorderButton;

        // 商品摘要
        public Group productSummaryGroup;
        public TextView productSummaryTitleText;
        public TextView productSummaryText;

        public Group timeGroup;
        public TextView expectedTimeTitleText;
        public TextView expectedTimeText;

        public Group statusGroup;

        public OrderViewHolder(View holderView) {
            super(holderView);

            rootView = holderView.findViewById(R.id.rootView);
            titleText = holderView.findViewById(R.id.titleTextView);
            orderNoText = holderView.findViewById(R.id.orderNoTextView);

            productSummaryTitleText = holderView.findViewById(R.id.productSummaryTitleTextView);
            productSummaryText = holderView.findViewById(R.id.productSummaryTextView);
            statusText = holderView.findViewById(R.id.statusTextView);

            expectedTimeText = holderView.findViewById(R.id.expectedOrCancelTimeTextView);
            expectedTimeTitleText = holderView.findViewById(R.id.expectedOrCancelTimeTitleTextView);

            reorderButton = holderView.findViewById(R.id.reorderBtn);

            productSummaryGroup = holderView.findViewById(R.id.productSummaryGroup);
            timeGroup = holderView.findViewById(R.id.timeGroup);
            statusGroup = holderView.findViewById(R.id.statusGroup);
        }
    }

}
