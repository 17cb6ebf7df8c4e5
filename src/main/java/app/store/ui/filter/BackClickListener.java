/*
 * Click listener that closes the filter store list screen by calling the activity's
 * closeWithAnimation.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.FilterStoreListActivity;

public class BackClickListener implements android.view.View.OnClickListener {
    public final FilterStoreListActivity activity;
    public BackClickListener(FilterStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.closeWithAnimation();
    }
}
