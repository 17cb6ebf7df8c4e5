/*
 * Handles the cancel option of the group-buy more-options menu. It logs an analytics event and
 * closes the menu. It then asks the hosting detail fragment to show a confirmation dialog whose
 * confirm action is a CancelGroupBuyDialogListener bound to that same fragment.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailFragment;

import app.analytics.AnalyticsLogger;
import app.groupbuy.detail.CancelGroupBuyDialogListener;

public class CancelGroupBuyListener implements View.OnClickListener {
  public final GroupBuyMoreOptionsDialog dialog;

  public CancelGroupBuyListener(GroupBuyMoreOptionsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AnalyticsLogger.logEvent(dialog.getContext(), AnalyticsLogger.groupBuyMemberCancelBtnEvent);
    dialog.dismiss();
    if (dialog.optionsListener != null) {
      // The dialog's listener must be a GroupBuyDetailFragment, because it is cast here outside
      // the try block. A null listener means the tap only logs the event and dismisses the menu.
      GroupBuyDetailFragment fragment = (GroupBuyDetailFragment) dialog.optionsListener;
      String title = fragment.getString(R.string.remind);
      String message = fragment.getString(R.string.remind_groupbuy_cancel);
      CancelGroupBuyDialogListener listener = new CancelGroupBuyDialogListener(fragment);
      try {
        fragment.showDialog(title, message, fragment.getString(R.string.button_ok), listener);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
