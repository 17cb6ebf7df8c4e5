/*
 * Dialog callback for the feedback result dialogs: the negative button asks the activity to close
 * through requestClose, and the positive button does nothing.
 */
package app.feedback.store;

import app.ui.BaseActivity;

import com.norladex.comCommunity.activities.CreateStoreFeedback.CreateStoreFeedbackActivity;

public class StoreFeedbackCloseAction implements BaseActivity.DialogCallback {
    public final CreateStoreFeedbackActivity activity;

    public StoreFeedbackCloseAction(CreateStoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {
        CreateStoreFeedbackActivity.requestClose(activity);
    }
}
