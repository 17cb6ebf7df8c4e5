/*
 * Dialog callback for the order-creation HTML screen: the negative choice closes the held activity
 * through CreateOrderLoadHtmlActivity.finishActivity, while the positive choice does nothing.
 */
package aldebex.web;

import com.norladex.comCommunity.activities.aldebexCardWebActivity.CreateOrderLoadHtmlActivity;

import app.ui.BaseActivity;

public class CreateOrderCallback implements BaseActivity.DialogCallback {
    public final CreateOrderLoadHtmlActivity activity;

    public CreateOrderCallback(CreateOrderLoadHtmlActivity activity) {
        this.activity = activity;
    }

    @Override public void onPositive() {

    }

    @Override public void onNegative() {
        CreateOrderLoadHtmlActivity.finishActivity(activity);
    }
}
