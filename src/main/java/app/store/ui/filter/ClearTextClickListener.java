/*
 * Click listener that empties the filter store list's search field by setting its text to an empty
 * string.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.FilterStoreListActivity;

public class ClearTextClickListener implements android.view.View.OnClickListener {
    public final FilterStoreListActivity activity;
    public ClearTextClickListener(FilterStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.searchEditText.setText("");
    }
}
