/*
 * Dialog callback whose positive button does nothing and whose negative button opens the group
 * buy's order detail through the presenter.
 */
package app.groupbuy.detail;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;

import app.ui.BaseActivity;

public class EditOrderDialogListener implements BaseActivity.DialogCallback {

  public final GroupBuyDetailFragment fragment;

  public EditOrderDialogListener(GroupBuyDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPositive() {
  }

  @Override
  public void onNegative() {
    ((GroupBuyDetailPresenter) this.fragment.presenter).openGroupBuyInfo();
  }
}
