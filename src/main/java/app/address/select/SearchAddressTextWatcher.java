package app.address.select;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Typing in list mode searches for the text; an emptied box shows the history and saved addresses
 * again. The clear button shows only while there is text. In map mode the text is the pin's address
 * and nothing is searched.
 */
public class SearchAddressTextWatcher implements TextWatcher {
    public final BaseAddressSearchActivity activity;

    public SearchAddressTextWatcher(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        activity.clearButton.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        if (activity.mapReady.get()) return;
        if (keyword.trim().isEmpty()) {
            activity.showHistory = true;
            activity.loadHistoryAddresses();
            activity.loadCommonAddresses();
        } else {
            activity.showHistory = false;
            activity.updateListVisibility();
            activity.searchAddress(keyword);
        }
    }
}
