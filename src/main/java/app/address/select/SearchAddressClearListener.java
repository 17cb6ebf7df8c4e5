package app.address.select;

import android.view.View;

/** Empties the search box and shows the history and saved addresses again. */
public class SearchAddressClearListener implements View.OnClickListener {
    public final BaseAddressSearchActivity activity;

    public SearchAddressClearListener(BaseAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEditText.setText("");
        activity.showHistory = true;
        activity.loadHistoryAddresses();
        activity.loadCommonAddresses();
    }
}
