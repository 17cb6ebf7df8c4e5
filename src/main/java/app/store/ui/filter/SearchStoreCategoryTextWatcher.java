/*
 * Updates the category search screen as the query text changes; only afterTextChanged does
 * anything.
 */
package app.store.ui.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.StoreFilter.SearchStoreCategoryActivity;

public class SearchStoreCategoryTextWatcher implements TextWatcher {
    public final SearchStoreCategoryActivity activity;
    public SearchStoreCategoryTextWatcher(SearchStoreCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty query hides the clear button and greys the confirm button. If the screen was
        // showing autocomplete suggestions, it falls back to history mode; any other page mode
        // stays as it is.
        if (s.toString().isEmpty()) {
            activity.clearButton.setVisibility(View.GONE);
            activity.confirmTextView.setBackgroundResource(R.color.bg_gray_color);
            if (activity.pageMode == SearchStoreCategoryActivity.PageModeEnum.SEARCH_AUTO_COMPLETE_MODE) {
                activity.setPageMode(SearchStoreCategoryActivity.PageModeEnum.SEARCH_HISTORY_MODE);
            }
        } else {
            // Any non-empty text, even a single space, shows the clear button and turns the
            // confirm button green.
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.confirmTextView.setBackgroundResource(R.color.groupbuy_btn_green_color);
        }
    }
}
