package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.FilterStoreListActivity;

/**
 * Click listener that opens the search bar on the filter store list screen. It shows the
 * information panel, swaps the close icon for the cancel text and shows the cursor.
 */
public class ShowSearchBarClickListener implements android.view.View.OnClickListener {
    public final FilterStoreListActivity activity;
    public ShowSearchBarClickListener(FilterStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.searchInformationContainer.setVisibility(android.view.View.VISIBLE);
        activity.closeImageView.setVisibility(android.view.View.GONE);
        activity.cancelTextView.setVisibility(android.view.View.VISIBLE);
        activity.searchEditText.setCursorVisible(true);
    }
}
