package app.fragment.recordlist;

import com.norladex.comCommunity.fragment.BaseFragment;

import app.delivery.adapter.DeliveryOrderAdapter;

/**
 * The order list's load-more listener: the adapter asks recordList for the next page.
 */
public class OrderLoadMoreHandler implements DeliveryOrderAdapter.LoadMoreListener {
    public final BaseFragment fragment;
    public final OrderListView recordList;

    public OrderLoadMoreHandler(BaseFragment fragment, OrderListView recordList) {
        this.fragment = fragment;
        this.recordList = recordList;
    }
}
