/*
 * Runs a list search for the trimmed box text when the keyboard's action key is pressed.
 */
package app.address.select;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's search/done key searches for the typed text and closes the keyboard. */
public class SearchAddressEditorActionListener implements TextView.OnEditorActionListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressEditorActionListener(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String keyword = v.getText().toString().trim();
        // The keyboard closes on every press, even for blank text.
        activity.hideSoftInput();
        if (!keyword.isEmpty()) {
            // Clearing showHistory first lets updateListVisibility switch to the result list.
            activity.showHistory = false;
            activity.updateListVisibility();
            activity.searchAddress(keyword);
        }
        // True consumes every action id, blank text included.
        return true;
    }
}
