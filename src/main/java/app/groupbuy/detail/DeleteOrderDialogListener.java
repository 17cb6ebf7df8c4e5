/*
 * Confirmation callback for deleting the buyer's own order. OK looks up the order of buyerUserId;
 * if one exists, it shows the loader and asks ToBuyApi to delete it, and
 * GroupBuyCancelOrderCallback handles the reply.
 */
package app.groupbuy.detail;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;
import com.norladex.comCommunity.fragment.BaseFragment;

import app.ui.BaseActivity;
import app.community.storage.ToBuyApi;

public class DeleteOrderDialogListener implements BaseActivity.DialogCallback {

  public final GroupBuyDetailFragment fragment;

  public DeleteOrderDialogListener(GroupBuyDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPositive() {
    GroupBuyDetailPresenter presenter = (GroupBuyDetailPresenter) this.fragment.presenter;
    // If that user has no order, the tap does nothing and no loader appears.
    if (presenter.groupBuy.getOrderByUserId(presenter.buyerUserId) != null) {
      ((BaseFragment) presenter.view).getLoadingHelper().show();
      ToBuyApi.deleteOrder(presenter.groupBuyId, presenter.groupBuy.getOrderByUserId(presenter.buyerUserId).objectId, "",
          new GroupBuyCancelOrderCallback(presenter));
    }
  }

  @Override
  public void onNegative() {
    //no op
  }
}
