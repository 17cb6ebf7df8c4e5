package app.feedback.store;

import app.ui.BaseActivity;

import com.norladex.comCommunity.activities.CreateStoreFeedback.CreateStoreFeedbackActivity;

/**
 * Dialog callback for the network-error dialog after a failed submit. Only the negative choice
 * acts, by leaving through the toolbar back path.
 */
public class StoreFeedbackRetryAction implements BaseActivity.DialogCallback {
    public final CreateStoreFeedbackActivity activity;

    public StoreFeedbackRetryAction(CreateStoreFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {

    }

    /**
     * This uses handleClose, not requestClose as the close action does, so the two dialogs
     * leave the screen by different paths.
     */
    @Override
    public void onNegative() {
        CreateStoreFeedbackActivity.handleClose(activity);
    }
}
