/*
 * Requests the next page of group buys when the list adapter reaches its end, passing false where
 * the pull-to-refresh handler passes true.
 */
package app.fragment.push;

import com.norladex.comCommunity.fragment.GroupBuyListFragment;

import app.delivery.adapter.DeliveryGroupBuyAdapter;

public class RefreshCallback implements DeliveryGroupBuyAdapter.OnLoadMoreListener {

    public final GroupBuyListFragment fragment;

    public RefreshCallback(GroupBuyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        GroupBuyListFragment.requestGroupBuys(this.fragment, false);
    }
}
