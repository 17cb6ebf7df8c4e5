/*
 * Confirmation callback for cancelling. OK logs the cancel-confirm analytics event, then asks the
 * presenter to dismiss the group buy. It sets RESULT_OK right away, without waiting for the
 * server. Cancel does nothing.
 */
package app.groupbuy.detail;

import android.app.Activity;

import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;

public class ConfirmCancelDialogListener implements BaseActivity.DialogCallback {

  public final GroupBuyDetailFragment fragment;

  public ConfirmCancelDialogListener(GroupBuyDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPositive() {
    AnalyticsLogger.logEvent(fragment.getContext(), AnalyticsLogger.groupBuyMemberCancelPopupConfirmEvent);
    ((GroupBuyDetailPresenter) this.fragment.presenter).dismissGroupBuy();
    fragment.getActivity().setResult(Activity.RESULT_OK);
  }

  @Override
  public void onNegative() {
    // no op
  }
}
