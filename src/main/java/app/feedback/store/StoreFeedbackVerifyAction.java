/*
 * Handles the phone verification prompt on the feedback screen. Confirming logs an event and opens
 * the phone verification screen for a result, with a slide transition. Cancelling only logs a
 * cancel event.
 */
package app.feedback.store;

import android.content.Intent;
import android.os.Bundle;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.CreateStoreFeedback.CreateStoreFeedbackActivity;
import com.norladex.comCommunity.activities.Phone.Verify.VerifyPhoneActivity;

import app.analytics.AnalyticsLogger;
import app.ui.BaseActivity;

public class StoreFeedbackVerifyAction implements BaseActivity.DialogCallback {
    public final CreateStoreFeedbackActivity activity;

    public StoreFeedbackVerifyAction(CreateStoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.checkoutDetailPhoneValidationConfirmEvent);
        Intent intent = new Intent();
        intent.putExtras(new Bundle());
        intent.setClass(activity, VerifyPhoneActivity.class);
        // The verification result comes back to the activity under request code 41.
        activity.startActivityForResult(intent, 41);
        // Must follow the start call so that the slide animation applies to this transition.
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onNegative() {
        AnalyticsLogger.logEvent(activity.appContext, AnalyticsLogger.myInfoPhoneValidationCancelEvent);
    }
}
