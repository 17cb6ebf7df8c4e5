/*
 * Click listener that calls resetSearchView on the filter store list activity.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.FilterStoreListActivity;

public class SearchTriggerClickListener implements android.view.View.OnClickListener {
    public final FilterStoreListActivity activity;
    public SearchTriggerClickListener(FilterStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.resetSearchView();
    }
}
