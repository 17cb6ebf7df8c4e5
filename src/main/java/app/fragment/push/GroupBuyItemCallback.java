/*
 * Forwards a tapped group-buy row to GroupBuyListFragment.joinGroupBuy with that row's item; the
 * row position is not used.
 */
package app.fragment.push;

import com.norladex.comCommunity.fragment.GroupBuyListFragment;
import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

import app.delivery.adapter.DeliveryGroupBuyAdapter;

public class GroupBuyItemCallback implements DeliveryGroupBuyAdapter.OnItemClickListener {

    public final GroupBuyListFragment fragment;


    public GroupBuyItemCallback(GroupBuyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, DeliveryGroupBuy deliveryItem) {
        GroupBuyListFragment.joinGroupBuy(this.fragment, deliveryItem);
    }
}
