/*
 * Scroll listener that switches the store menu's toolbar between a photo style and a solid style.
 * Each onScroll call measures how far the first visible child has scrolled and compares that with
 * the header height minus the toolbar, button and discount heights. Crossing that point flips
 * page.toolbarHidden and toolbarMode and updates the icons and status bar together. The page's
 * popups are dismissed on every call.
 */
package app.store.detail;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.AbsListView;

import com.norladex.comCommunity.R;

public class ToolbarScrollListener implements AbsListView.OnScrollListener {

    public final DeliveryStoreMenuActivity page;


    public ToolbarScrollListener(DeliveryStoreMenuActivity page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View topChild = view.getChildAt(0);
        // The offset is the absolute top of the first child. With no child it is 0 and the style
        // block below is skipped.
        int scrollYLocation = (topChild == null) ? 0 : Math.abs(topChild.getTop());
        // Cumulative threshold, for example 56 + 48 + 40 = 144, so a 600-pixel header switches
        // style once 456 pixels have scrolled.
        int margin = page.toolbarState.toolbar.getHeight();
        int margin2 = margin + page.buttonsContainer.getHeight();
        int margin3 = margin2 + page.discountContainer.getHeight();

        // Switch between the transparent photo toolbar and the solid toolbar once the header is scrolled past.
        if (topChild != null) {
            // The toolbar background must be a TransitionDrawable or this cast throws.
            TransitionDrawable transition = (TransitionDrawable) page.toolbarState.toolbar.getBackground();

            // Return to photo style only while item 0 is visible, still under the threshold, and
            // in solid mode; the flag stops the reverse transition from repeating on each scroll
            // event.
            if (firstVisibleItem == 0 && (topChild.getHeight() - margin3) > scrollYLocation && page.toolbarHidden == 1) {
                page.toolbarState.setVisibility(View.GONE);
                transition.reverseTransition(300);
                page.toolbarMode = 0;
                page.toolbarHidden = 0;
                // The favorite icon is matched by drawable constant state so its normal or
                // selected look carries across styles; any other icon is left unchanged.
                if (page.favoriteMenuItem.getIcon().getConstantState().equals(page.getResources().getDrawable(R.drawable.ic_nav_favorite_main_normal).getConstantState())) {
                    page.favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_normal);
                } else if (page.favoriteMenuItem.getIcon().getConstantState().equals(page.getResources().getDrawable(R.drawable.ic_nav_favorite_main_selected).getConstantState())) {
                    page.favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_onphoto_selected);
                }
                page.shareMenuItem.setIcon(R.drawable.ic_nav_share_onphoto);
                page.clearLightStatusBar();
                page.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_onphoto);

            } else if (page.toolbarHidden == 0 && (firstVisibleItem > 0 || (topChild.getHeight() - margin3) <= scrollYLocation)) {
                page.toolbarState.setVisibility(View.VISIBLE);
                transition.startTransition(300);
                page.toolbarMode = 1;
                page.toolbarHidden = 1;
                page.shareMenuItem.setIcon(R.drawable.ic_nav_share_main);
                if (page.favoriteMenuItem.getIcon().getConstantState().equals(page.getResources().getDrawable(R.drawable.ic_nav_favorite_onphoto_normal).getConstantState())) {
                    page.favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_normal);
                } else if (page.favoriteMenuItem.getIcon().getConstantState().equals(page.getResources().getDrawable(R.drawable.ic_nav_favorite_onphoto_selected).getConstantState())) {
                    page.favoriteMenuItem.setIcon(R.drawable.ic_nav_favorite_main_selected);
                }
                page.setLightStatusBar();
                page.toolbarState.toolbar.setNavigationIcon(R.drawable.ic_nav_close_main);
            }
        }
        DeliveryStoreMenuActivity.dismissPopups(page);
    }
}
