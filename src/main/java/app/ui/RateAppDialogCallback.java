/*
 * Dialog callback for the rating prompt on the feedback screen. Positive records in preferences,
 * under the localized rate_our_apps_key, that the user agreed to rate, then opens the store page;
 * negative closes the activity.
 */
package app.ui;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;

import app.update.Prefs;

public class RateAppDialogCallback implements BaseActivity.DialogCallback {
    public final DeliveryOrderFeedbackActivity activity;

    public RateAppDialogCallback(DeliveryOrderFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        Prefs.putBoolean(activity.appContext, activity.getLocalizedString("rate_our_apps_key"), true);
        DeliveryOrderFeedbackActivity.openAppStorePage(activity);
    }

    @Override
    public void onNegative() {
        activity.finish();
    }
}
