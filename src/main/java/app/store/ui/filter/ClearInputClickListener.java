/*
 * Click listener that empties the delicious-store search field.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

public class ClearInputClickListener implements android.view.View.OnClickListener {
    public final SearchDeliciousStoreActivity activity;
    public ClearInputClickListener(SearchDeliciousStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.searchEditText.setText("");
    }
}
