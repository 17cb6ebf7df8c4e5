/*
 * Editor action listener that starts a category search when the keyboard's search action fires.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchStoreCategoryActivity;

public class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    public final SearchStoreCategoryActivity activity;
    public SearchEditorActionListener(SearchStoreCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
        if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
            SearchStoreCategoryActivity.launchSearch(activity);
            // Returns false after launching a search. Returning true for every other action marks
            // it as consumed, so it gets no default handling.
            return false;
        }
        return true;
    }
}
