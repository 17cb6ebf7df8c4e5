package app.store.ui.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norladex.comCommunity.activities.StoreFilter.FilterStoreListActivity;
import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

/**
 * The search panels' text watcher (filter list and delicious search): the clear button shows
 * only while the box holds text, as resetSearchView leaves it hidden for an empty box.
 */
public class SearchTextWatcher implements TextWatcher {
    public final View clearButton;

    public SearchTextWatcher(FilterStoreListActivity activity) {
        this.clearButton = activity.clearButton;
    }

    public SearchTextWatcher(SearchDeliciousStoreActivity activity) {
        this.clearButton = activity.clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
