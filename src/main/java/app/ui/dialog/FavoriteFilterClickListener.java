/*
 * Handles taps on the favourites row of the store filter dialog, toggling the row and mirroring
 * its state into the owner's filter.favoritesOnly, tag list and submit button.
 */
package app.ui.dialog;

import android.view.View;

import com.norladex.comCommunity.R;

import app.analytics.AnalyticsLogger;
import app.delivery.store.FilterRowView;

public class FavoriteFilterClickListener implements View.OnClickListener {
    public final FilterStoreDialog owner;

    public FavoriteFilterClickListener(FilterStoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Toggling first means every later isSelected() read sees the new state; analytics is
        // logged only when the row turns on.
        view.setSelected(!view.isSelected());
        this.owner.updateSubmitButton();
        if (view.isSelected()) {
            AnalyticsLogger.logEvent(this.owner.getContext(), AnalyticsLogger.storeListFavoriteBtnEvent);
            this.owner.filter.favoritesOnly = true;
        } else {
            this.owner.filter.favoritesOnly = false;
        }

        ((FilterRowView) view).setCheckImageView(view.isSelected());
        this.owner.updateTagSelection(view, this.owner.getString2(R.string.filter_favorite));
        this.owner.updateSubmitButton();
    }
}
