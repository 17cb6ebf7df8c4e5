/*
 * Dialog callback for a ReceiverPrefs screen: the negative answer finishes the activity, and the
 * positive answer does nothing.
 */
package app.velnezo.order;

import app.ui.BaseActivity;

public class FinishCallback implements BaseActivity.DialogCallback {
  public final ReceiverPrefs activity;

  public FinishCallback(ReceiverPrefs activity) {
    this.activity = activity;
  }

  @Override
  public void onPositive() {

  }

  @Override
  public void onNegative() {
    activity.finish();
  }
}
