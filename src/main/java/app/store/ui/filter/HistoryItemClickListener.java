/*
 * Click listener for one history chip. It reaches the search activity through the callback that
 * created the chip.
 */
package app.store.ui.filter;

import com.norladex.comCommunity.activities.StoreFilter.SearchDeliciousStoreActivity;

public class HistoryItemClickListener implements android.view.View.OnClickListener {
    public final SearchDeliciousHistoryCallback owner;
    public final String term;
    public HistoryItemClickListener(SearchDeliciousHistoryCallback owner, String term) {
        this.owner = owner;
        this.term = term;
    }

    @Override
    public void onClick(android.view.View v) {
        // The term is written into the field and the cursor moved to its end before
        // applyFilterAndFinish runs.
        owner.activity.searchEditText.setText(term);
        owner.activity.searchEditText.setSelection(term.length());
        SearchDeliciousStoreActivity.applyFilterAndFinish(owner.activity);
    }
}
