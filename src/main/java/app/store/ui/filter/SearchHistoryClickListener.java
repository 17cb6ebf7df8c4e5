/*
 * Click listener that resets the delicious-store search by calling the static
 * resetSearchFromActivity.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

public class SearchHistoryClickListener implements android.view.View.OnClickListener {
    public final SearchDeliciousStoreActivity activity;
    public SearchHistoryClickListener(SearchDeliciousStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        SearchDeliciousStoreActivity.resetSearchFromActivity(activity);
    }
}
