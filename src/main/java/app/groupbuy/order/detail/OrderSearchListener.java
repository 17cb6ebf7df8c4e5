package app.groupbuy.order.detail;

import androidx.appcompat.widget.SearchView;

import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;

/**
 * Search view listener of {@link GroupBuyOrderDetailActivity}.
 */
public class OrderSearchListener implements SearchView.OnQueryTextListener {
    /**
     * Holds the activity; no listener methods are defined in this class.
     */
    public final GroupBuyOrderDetailActivity activity;

    public OrderSearchListener(GroupBuyOrderDetailActivity activity) {
        this.activity = activity;
    }
}
