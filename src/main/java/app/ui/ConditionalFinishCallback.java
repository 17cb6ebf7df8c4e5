/*
 * Dialog callback for the feedback screen: the positive button does nothing, and the negative
 * button closes the activity only when the callback was built with shouldFinish set to true.
 */
package app.ui;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;

public class ConditionalFinishCallback implements BaseActivity.DialogCallback {
    public final DeliveryOrderFeedbackActivity activity;
    public final boolean shouldFinish;

    public ConditionalFinishCallback(DeliveryOrderFeedbackActivity activity, boolean shouldFinish) {
        this.activity = activity;
        this.shouldFinish = shouldFinish;
    }

    @Override
    public void onPositive() {
        // no-op
    }

    @Override
    public void onNegative() {
        if (shouldFinish) activity.finish();
    }
}
