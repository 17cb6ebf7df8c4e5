/*
 * Back-button listener that, instead of only closing, calls the static applyFilterAndFinish with
 * the delicious-store search activity.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

public class DeliciousSearchBackClickListener implements android.view.View.OnClickListener {
    public final SearchDeliciousStoreActivity activity;
    public DeliciousSearchBackClickListener(SearchDeliciousStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        SearchDeliciousStoreActivity.applyFilterAndFinish(activity);
    }
}
