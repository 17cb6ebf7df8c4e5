/*
 * Forwards a tap on one group-buy row to the adapter's item-click listener, passing the row
 * position and group buy captured when this listener was built. The listener is read from the
 * adapter at tap time, and nothing happens while none is set.
 */
package app.delivery.adapter;

import android.view.View;

import com.norladex.comCommunity.model.delivery.DeliveryGroupBuy;

public class GroupBuyClickListener implements View.OnClickListener {
  public final DeliveryGroupBuyAdapter owner;
  public final int position;
  public final DeliveryGroupBuy groupBuy;

  public GroupBuyClickListener(DeliveryGroupBuyAdapter owner, int position, DeliveryGroupBuy groupBuy) {
    this.owner = owner;
    this.position = position;
    this.groupBuy = groupBuy;
  }

  @Override
  public void onClick(View v) {
    final DeliveryGroupBuyAdapter.OnItemClickListener onItemClickListener = this.owner.onItemClickListener;
    if (onItemClickListener != null) {
      onItemClickListener.onItemClick(position, this.groupBuy);
    }
  }
}
