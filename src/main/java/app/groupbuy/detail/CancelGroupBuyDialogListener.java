/*
 * Confirmation callback for dismissing a group buy. OK calls the presenter's dismissGroupBuy and
 * sets RESULT_OK at once, before the request finishes. Cancel does nothing.
 */
package app.groupbuy.detail;

import android.app.Activity;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;

import app.ui.BaseActivity;

public class CancelGroupBuyDialogListener implements BaseActivity.DialogCallback {

  public final GroupBuyDetailFragment fragment;

  public CancelGroupBuyDialogListener(GroupBuyDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPositive() {
    ((GroupBuyDetailPresenter) this.fragment.presenter).dismissGroupBuy();
    fragment.getActivity().setResult(Activity.RESULT_OK);
  }

  @Override
  public void onNegative() {
    //no op
  }
}
