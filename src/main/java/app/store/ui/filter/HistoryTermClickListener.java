/*
 * Click listener for a history term that holds the search activity directly.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

public class HistoryTermClickListener implements android.view.View.OnClickListener {
    public final SearchDeliciousStoreActivity activity;
    public final String term;
    public HistoryTermClickListener(SearchDeliciousStoreActivity activity, String term) {
        this.activity = activity;
        this.term = term;
    }

    @Override
    public void onClick(android.view.View v) {
        // Puts the term in the search field and moves the cursor to its end, then calls
        // applyFilterAndFinish.
        activity.searchEditText.setText(term);
        activity.searchEditText.setSelection(term.length());
        SearchDeliciousStoreActivity.applyFilterAndFinish(activity);
    }
}
