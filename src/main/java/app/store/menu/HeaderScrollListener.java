/*
 * Drives the toolbar's title and background fade from the menu list's scroll position. Once enough
 * of the header has scrolled up, the title appears and the background transition runs forward;
 * scrolling back reverses both. The activity's shared transitionState records the current
 * direction, so each crossing fires once.
 */
package app.store.menu;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the toolbar title and fades in the toolbar background once the list header has
 * scrolled under the toolbar, and reverts both when the header comes back.
 */
public class HeaderScrollListener implements AbsListView.OnScrollListener {

    public final ImageStoreMenuActivity activity;
    /**
     * Compared with activity.transitionState, which starts at 0 (hidden).
     */
    public int hiddenState;
    public int shownState;

    public HeaderScrollListener(ImageStoreMenuActivity activity) {
        this.activity = activity;
        this.hiddenState = 0;
        this.shownState = 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the header, so the offset of its top gives the scroll distance.
        View firstChild = view.getChildAt(0);
        int mScrollY = 0;
        if (firstChild != null) {
            mScrollY = Math.abs(firstChild.getTop());
        }
        int toolBarHeight = activity.toolbarState.toolbar.getHeight();
        int toolBarOverLapping = activity.buttonsContainer.getHeight() + toolBarHeight;

        TransitionDrawable transition;
        if (firstVisibleItem == 0) {
            // The cast relies on onCreate having set a transition drawable as the toolbar
            // background.
            transition = (TransitionDrawable) activity.toolbarState.toolbar.getBackground();
            // Example: a 600 header with a 56 toolbar and a 100 buttons row gives a threshold of
            // 444. Scrolled to 450, the title shows; back at 400, it hides again.
            if (firstChild != null && firstChild.getHeight() - toolBarOverLapping > mScrollY
                    && activity.transitionState.get() == shownState) {
                activity.toolbarState.setTitleVisibility(View.GONE);
                transition.reverseTransition(300);
                activity.transitionState.set(hiddenState);
            } else if (activity.transitionState.get() == hiddenState && firstChild != null
                    && firstChild.getHeight() - toolBarOverLapping <= mScrollY) {
                activity.toolbarState.setTitleVisibility(View.VISIBLE);
                transition.startTransition(300);
                activity.transitionState.set(shownState);
            }
        }
    }
}
