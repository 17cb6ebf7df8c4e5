/*
 * Unlike the library, which moves the header and content with the finger, this stub moves nothing
 * while pulling and judges the gesture only on ACTION_UP. A downward drop larger than the header
 * height or 60dp starts a refresh, unless the move was sideways and that is disabled.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for chanven's pull-to-refresh frame (not served): only the members the app calls.
 * The first child from the layout is the content; pulling it down by more than the header's
 * height (or 60dp) while the handler allows it shows the header and starts a refresh, which
 * lasts until refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {

    /** Told the header's offset from the top while it moves (0 when hidden). */
    public interface HeaderPositionHandler {
        void onHeaderPositionChanged(int offset);
    }

    private PtrHandler ptrHandler;
    private HeaderPositionHandler headerPositionHandler;
    private View headerView;
    private boolean refreshing;
    private boolean disableWhenHorizontalMove;
    private int extraOffset;
    private float downX, downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        if (header != null) {
            if (header.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) header.getParent()).removeView(header);
            }
            header.setVisibility(refreshing ? VISIBLE : GONE);
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderPositionHandler(HeaderPositionHandler handler) {
        headerPositionHandler = handler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void setExtraOffsetToKeepHeaderWhileLoading(int offset) {
        extraOffset = offset;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        if (headerView != null) headerView.setVisibility(GONE);
        // The header vanishes at once here, where the library scrolls it back.
        if (headerPositionHandler != null) headerPositionHandler.onHeaderPositionChanged(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) return getChildAt(i);
        }
        return null;
    }

    private void beginRefresh() {
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
            headerView.bringToFront();
        }
        if (headerPositionHandler != null) {
            headerPositionHandler.onHeaderPositionChanged((headerView == null ? 0 : headerView.getHeight()) + extraOffset);
        }
        ptrHandler.onRefreshBegin(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                boolean horizontal = disableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy);
                float threshold = Math.max(headerView == null ? 0 : headerView.getHeight(),
                        60 * getResources().getDisplayMetrics().density);
                if (!refreshing && !horizontal && dy > threshold && ptrHandler != null
                        && ptrHandler.checkCanDoRefresh(this, content(), headerView)) {
                    beginRefresh();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
