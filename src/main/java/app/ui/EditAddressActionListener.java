/*
 * Editor-action listener for the address form that logs the floor-detail analytics event for every
 * IME action.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norladex.comCommunity.EditAddressActivity;

import app.analytics.AnalyticsLogger;

public class EditAddressActionListener implements TextView.OnEditorActionListener {
    public final EditAddressActivity activity;

    public EditAddressActionListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        AnalyticsLogger.logEvent(activity, AnalyticsLogger.selectReceiveFloorDetailInputEvent);
        // Only the search action returns true and counts as consumed; done, next and other actions
        // return false and fall through to the default handling.
        return actionId == EditorInfo.IME_ACTION_SEARCH;
    }
}
