/*
 * Applies the store list returned for the delivery page. A non-empty successful result switches
 * the page into its scrolling-toolbar mode: it gives the three select views transition
 * backgrounds, sizes a spacer to the toolbar, informs the state listener and installs the header
 * and scroll handlers that MainScrollListener then drives. An empty result, or a fragment already
 * marked loadFailed, resets the header instead. onRequestFinished runs on every path, success or
 * failure.
 */
package app.fragment.push;

import android.os.Build;
import android.widget.RelativeLayout;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;

import java.util.ArrayList;

import app.analytics.ToolbarHolder;
import app.callback2.ResultCallback;
import app.community.api.ApiClient;
import app.delivery.adapter.ChainStoreAdapter;

public class MainDataCallback implements ResultCallback {

    public final MainDeliveryFragment fragment;

    public MainDataCallback(MainDeliveryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success, Object response, ApiClient.ApiError apiError) {
        ArrayList data = (ArrayList) response;
        if (success) {
            // Either way the adapter below is still refilled, so an empty result empties the list.
            if (data.isEmpty() || this.fragment.loadFailed) {
                this.fragment.resetHeader();
            } else {
                ToolbarHolder toolbarHolder = this.fragment.titleHolder;
                if (toolbarHolder != null) {
                    // MainScrollListener animates these backgrounds only when they are
                    // TransitionDrawable instances, so they are set here before its listener is
                    // added.
                    toolbarHolder.selectViews.first.setBackgroundResource(R.drawable.bg_tool_bar_transition_white_to_gray_round);
                    toolbarHolder.selectViews.second.setBackgroundResource(R.drawable.bg_tool_bar_transition_white_to_gray_round);
                    toolbarHolder.selectViews.third.setBackgroundResource(R.drawable.bg_tool_bar_transition_white_to_gray_round);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.fragment.searchConditionHeightView.getLayoutParams();
                    // getHeight gives the laid-out height and is 0 before layout; a toolbar
                    // container 144 px tall makes the spacer 144 px tall.
                    layoutParams.height = toolbarHolder.container.getHeight();
                    this.fragment.searchConditionHeightView.setLayoutParams(layoutParams);
                }
                MainDeliveryFragment.StateListener stateListener = this.fragment.stateListener;
                if (stateListener != null) {
                    stateListener.onLoadingChanged(true);
                    this.fragment.stateListener.onHeaderVisibilityChanged(false);
                }
                // From API 23 the refresh header is kept offset by the status bar height while
                // loading.
                if (Build.VERSION.SDK_INT >= 23) {
                    PtrClassicFrameLayout ptrClassicFrameLayout = this.fragment.refreshLayout;
                    ptrClassicFrameLayout.setExtraOffsetToKeepHeaderWhileLoading(this.fragment.getStatusBarHeight(ptrClassicFrameLayout.getContext()));
                }
                this.fragment.refreshLayout.setHeaderPositionHandler(headerOffset -> this.fragment.updateTitleOnScroll(headerOffset));
                // Each load makes a new callback, so a non-empty success drops the scroll listener
                // an earlier load added before adding its own.
                this.fragment.recyclerView.clearOnScrollListeners();
                this.fragment.recyclerView.addOnScrollListener(new MainScrollListener(fragment));
            }
            ChainStoreAdapter adapter = this.fragment.adapter;
            // Items are replaced, not appended; on failure this block is skipped and the previous
            // list stays.
            adapter.items.clear();
            adapter.items.addAll(data);
            adapter.notifyDataSetChanged();
        }
        this.fragment.onRequestFinished();
    }
}
