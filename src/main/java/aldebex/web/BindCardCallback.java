/*
 * Dialog callback for the card-binding HTML screen: the negative choice closes the held activity
 * through BindCardLoadHtmlActivity.finishActivity, and the positive choice does nothing.
 */
package aldebex.web;

import com.norladex.comCommunity.activities.aldebexCardWebActivity.BindCardLoadHtmlActivity;

import app.ui.BaseActivity;

public class BindCardCallback implements BaseActivity.DialogCallback {
    public final BindCardLoadHtmlActivity activity;

    public BindCardCallback(BindCardLoadHtmlActivity activity) {
        this.activity = activity;
    }

    @Override public void onPositive() {

    }

    @Override public void onNegative() {
        BindCardLoadHtmlActivity.finishActivity(activity);
    }
}
