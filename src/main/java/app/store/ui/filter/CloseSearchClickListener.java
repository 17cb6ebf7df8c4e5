/*
 * Click listener that closes the delicious-store search screen through the activity's
 * closeWithAnimation.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

public class CloseSearchClickListener implements android.view.View.OnClickListener {
    public final SearchDeliciousStoreActivity activity;
    public CloseSearchClickListener(SearchDeliciousStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.closeWithAnimation();
    }
}
