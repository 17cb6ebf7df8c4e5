/*
 * Shows the returned search history as clickable chips on the delicious-store search screen.
 */
package app.store.ui.filter;

import android.view.View;
import android.widget.TextView;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

import java.util.List;

import app.community.api.ApiClient;
import app.callback2.ResultCallback;
import app.analytics.ViewAnimations;
import app.update.AppInfo;

public class SearchDeliciousHistoryCallback implements ResultCallback<List<String>> {
    public final SearchDeliciousStoreActivity activity;
    public SearchDeliciousHistoryCallback(SearchDeliciousStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, List<String> history, ApiClient.ApiError error) {
        // A failed call and an empty list both hide the history area instead of showing an empty
        // one.
        if (success && history.size() != 0) {
            ViewAnimations.fadeIn(activity.hotSearchInformationContainer);
            activity.hotSearchTagsContainer.setMarginRight(AppInfo.getInstance(activity).dpToPx(10));
            activity.hotSearchTagsContainer.setMarginTop(AppInfo.getInstance(activity).dpToPx(10));
            // Chips may be as wide as the screen minus 40dp. For example, a 1080px screen with
            // 40dp equal to 120px gives 960px.
            int maxWidth = AppInfo.getInstance(activity).screenWidth - AppInfo.getInstance(activity).dpToPx(40);
            for (String term : history) {
                TextView chip = activity.createFittedChip(term, maxWidth);
                // Each chip gets its own listener carrying its term, so tapping it searches for
                // that exact text and not the shortened label.
                chip.setOnClickListener(new HistoryItemClickListener(this, term));
                activity.hotSearchTagsContainer.addView(chip);
            }
        } else {
            activity.hotSearchInformationContainer.setVisibility(View.GONE);
        }
        // Runs on both branches, so the spinner is hidden whatever the outcome.
        activity.getRootHelper().hideLoading();
    }
}
