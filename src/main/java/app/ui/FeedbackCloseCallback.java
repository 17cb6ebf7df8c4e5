/*
 * Dialog callback that closes the feedback activity on the negative button and does nothing on the
 * positive button.
 */
package app.ui;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;

public class FeedbackCloseCallback implements BaseActivity.DialogCallback {
    public final DeliveryOrderFeedbackActivity activity;

    public FeedbackCloseCallback(DeliveryOrderFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        // no-op
    }

    @Override
    public void onNegative() {
        activity.finish();
    }
}
