/*
 * Resets the store filter dialog: the filter and tag selection are cleared, every filter row
 * container is rebuilt, and the submit button is refreshed.
 */
package app.ui.dialog;

import android.view.View;

public class FilterResetListener implements View.OnClickListener {
    public final FilterStoreDialog owner;

    public FilterResetListener(FilterStoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.filter.reset();
        // Containers are emptied before populateFilters so the rebuilt rows do not sit beside the
        // old ones.
        this.owner.filterSortContainer.removeAllViews();
        this.owner.favoriteFilterContainer.removeAllViews();
        this.owner.discountFilterContainer.removeAllViews();
        this.owner.storeColorFilterContainer.removeAllViews();
        this.owner.populateFilters();
        this.owner.selectedTags.clear();
        this.owner.filter.favoritesOnly = false;
        this.owner.updateSubmitButton();
    }
}
