package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

/**
 * Click listener that expands the search area on the delicious-store screen. It shows the
 * information container, swaps the close icon for the cancel text and makes the field's cursor
 * visible.
 */
public class ShowHistoryClickListener implements android.view.View.OnClickListener {
    public final SearchDeliciousStoreActivity activity;
    public ShowHistoryClickListener(SearchDeliciousStoreActivity activity) {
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
