/*
 * Handles the two buttons of a dialog: each logs its own analytics event, and only the confirm
 * button goes on to start phone verification for the activity with the stored request code.
 */
package app.groupbuy.receiver;

import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;

import app.ui.BaseActivity;
import app.analytics.AnalyticsLogger;

/**
 * Dialog callback that logs the choice and, on confirm, continues with the request code.
 */
public class ActivityResultCallback implements BaseActivity.DialogCallback {
    public final GroupBuyReceiverActivity activity;
    public final int requestCode;

    public ActivityResultCallback(GroupBuyReceiverActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPositive() {
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.checkoutDetailPhoneValidationConfirmEvent);
        GroupBuyReceiverActivity.startVerifyPhoneActivity(activity, requestCode);
    }

    @Override
    public void onNegative() {
        // Cancel only logs the event; no verification starts and nothing else changes.
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.myInfoPhoneValidationCancelEvent);
    }
}
