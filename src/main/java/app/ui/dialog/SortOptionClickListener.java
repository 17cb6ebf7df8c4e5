/*
 * Makes the sort rows in the filter dialog act as a single choice that can be turned off, keeping
 * storeFilter.sortType in step with the selected row and updating the tag list and submit button.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;

import app.analytics.AnalyticsLogger;
import app.delivery.store.FilterRowView;

public class SortOptionClickListener implements View.OnClickListener {
    public final FilterStoreDialog owner;
    public final DeliveryStoreFilter storeFilter;
    public final DeliveryStoreFilter.SortType sortType;

    public SortOptionClickListener(FilterStoreDialog owner, DeliveryStoreFilter storeFilter, DeliveryStoreFilter.SortType sortType) {
        this.owner = owner;
        this.storeFilter = storeFilter;
        this.sortType = sortType;
    }

    @Override
    public void onClick(View view) {
        int childCount = this.owner.filterSortContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            FilterRowView filterRowView = (FilterRowView) this.owner.filterSortContainer.getChildAt(i);
            // Only an unselected row whose tag matches the tapped view becomes selected; a
            // matching row that was already selected falls to the else branch, so tapping the
            // chosen sort again clears it, and every other row is deselected.
            if (view.getTag().equals(filterRowView.getTag()) && !filterRowView.isSelected()) {
                filterRowView.setSelected(true);
                filterRowView.setCheckImageView(true);
                this.storeFilter.sortType = this.sortType;
            } else {
                filterRowView.setSelected(false);
                filterRowView.setCheckImageView(false);
                // Deselecting the tapped row resets the sort type.
                if (view.getTag().equals(filterRowView.getTag())) {
                    this.storeFilter.sortType = DeliveryStoreFilter.SortType.Default;
                }
            }
        }
        if (view.isSelected()) {
            AnalyticsLogger.logEvent(this.owner.getContext(), AnalyticsLogger.storeListSortBtnEvent);
        }
        // The tag label uses this listener's sort type whether the row was just selected or
        // cleared.
        this.owner.updateTagSelection(view, this.owner.getString2(this.sortType.getStringId()));
        this.owner.updateSubmitButton();
    }
}
