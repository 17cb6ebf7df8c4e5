/*
 * Switches the delivery page toolbar backgrounds as the list scrolls. Each scroll adds dy to the
 * fragment's running reloadCount, and maxVisibleItems acts as the state marker, 8 before the
 * transition and 0 after. Passing twice the toolbar container's height starts the four background
 * transitions and reports header visibility true; dropping back below reverses them and reports
 * false. Nothing runs unless the container and all three select views have TransitionDrawable
 * backgrounds, which MainDataCallback sets.
 */
package app.fragment.push;

import android.graphics.drawable.TransitionDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.fragment.MainDeliveryFragment;

import app.analytics.ToolbarHolder;

public class MainScrollListener extends RecyclerView.OnScrollListener {

    public final MainDeliveryFragment fragment;

    public MainScrollListener(MainDeliveryFragment cls) {
        this.fragment = cls;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int height;
        super.onScrolled(recyclerView, dx, dy);
        MainDeliveryFragment fragment = this.fragment;
        ToolbarHolder toolbarHolder = fragment.titleHolder;
        if (toolbarHolder != null && toolbarHolder.container != null) {
            // reloadCount takes signed dy, so scrolling back up lowers it again.
            fragment.reloadCount += dy;
            height = fragment.titleHolder.container.getHeight();
            if ((fragment = this.fragment).recyclerView != null && fragment.titleHolder.container.getBackground() instanceof TransitionDrawable &&
                    this.fragment.titleHolder.selectViews.first.getBackground() instanceof TransitionDrawable &&
                    this.fragment.titleHolder.selectViews.second.getBackground() instanceof TransitionDrawable &&
                    this.fragment.titleHolder.selectViews.third.getBackground() instanceof TransitionDrawable) {
                TransitionDrawable firstBackground = (TransitionDrawable) this.fragment.titleHolder.selectViews.first.getBackground();
                TransitionDrawable secondBackground = (TransitionDrawable) this.fragment.titleHolder.selectViews.second.getBackground();
                TransitionDrawable thirdBackground = (TransitionDrawable) this.fragment.titleHolder.selectViews.third.getBackground();
                TransitionDrawable containerBackground = (TransitionDrawable) this.fragment.titleHolder.container.getBackground();
                // With a 120 px container the threshold is 240: a count of 250 with the marker at
                // 8 runs the transitions over 300 ms each and sets the marker to 0.
                if (this.fragment.maxVisibleItems == 8 && this.fragment.reloadCount > height * 2) {
                    containerBackground.startTransition(300);
                    MainDeliveryFragment s_fragment = this.fragment;
                    s_fragment.maxVisibleItems = 0;
                    MainDeliveryFragment.StateListener stateListener = s_fragment.stateListener;
                    if(stateListener != null) {
                        stateListener.onHeaderVisibilityChanged(true);
                    }
                    firstBackground.startTransition(300);
                    thirdBackground.startTransition(300);
                    secondBackground.startTransition(300);
                    return;
                }
                // A later count of 230 with the marker at 0 reverses them and restores 8; at
                // exactly 240 neither branch runs, and the marker lets each direction fire once
                // per crossing.
                if (this.fragment.maxVisibleItems == 0 && this.fragment.reloadCount < height * 2) {
                    containerBackground.reverseTransition(300);
                    firstBackground.reverseTransition(300);
                    secondBackground.reverseTransition(300);
                    thirdBackground.reverseTransition(300);
                    MainDeliveryFragment s_fragment = this.fragment;
                    s_fragment.maxVisibleItems = 8;
                    MainDeliveryFragment.StateListener stateListener = s_fragment.stateListener;
                    if (stateListener != null) {
                        stateListener.onHeaderVisibilityChanged(false);
                    }
                }
            }
        }
    }
}
