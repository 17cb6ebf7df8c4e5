package app.fragment.recordlist;

import com.norladex.comCommunity.fragment.BaseFragment;
import com.norladex.comCommunity.model.delivery.DeliveryOrder;
import com.norladex.comCommunity.model.delivery.DeliveryStore;

import app.community.api.ApiClient.ApiError;
import app.delivery.adapter.DeliveryOrderAdapter;

/**
 * The order list's reorder listener: holds the list and its fragment for the adapter, and hands
 * the fetched store to the list's reorder step (reOrderOnOptionMenu, given by OrderListView).
 */
public abstract class OrderReorderHandler implements DeliveryOrderAdapter.ReorderListener {
    public final BaseFragment fragment;
    public final OrderListView recordList;

    public OrderReorderHandler(BaseFragment fragment, OrderListView recordList) {
        this.fragment = fragment;
        this.recordList = recordList;
    }

    public abstract void reOrderOnOptionMenu(BaseFragment fragment, String storeId, DeliveryOrder updateOrder,
                                             boolean succeeded, DeliveryStore result, ApiError error);

    public void onStoreFetched(BaseFragment fragment, String storeId, DeliveryOrder order,
                               boolean succeeded, DeliveryStore store, ApiError error) {
        reOrderOnOptionMenu(fragment, storeId, order, succeeded, store, error);
    }
}
