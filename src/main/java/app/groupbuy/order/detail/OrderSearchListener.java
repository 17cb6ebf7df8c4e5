package app.groupbuy.order.detail;

import androidx.appcompat.widget.SearchView;

import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;

/**
 * Search view listener of {@link GroupBuyOrderDetailActivity}.
 */
public class OrderSearchListener implements SearchView.OnQueryTextListener {
    /**
     * Holds the activity whose purchaser list is filtered as the query changes.
     */
    public final GroupBuyOrderDetailActivity activity;

    public OrderSearchListener(GroupBuyOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the orders load, the adapter is an empty one and nothing is shown.
        activity.adapter.filterOrders(newText);
        return true;
    }
}
