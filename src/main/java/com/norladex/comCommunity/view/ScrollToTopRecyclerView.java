/*
 * A RecyclerView that returns to its first item quickly from far down the list and leaves mostly
 * horizontal drags to its children. scrollToTop casts the layout manager to LinearLayoutManager,
 * so the view needs one. onInterceptTouchEvent stores the ACTION_DOWN point in downX and downY and
 * compares later moves against it.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollToTopRecyclerView extends RecyclerView {
    public ScrollToTopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public int itemThreshold = 15;
    public void scrollToTop(boolean animation){
        // This throws ClassCastException if the layout manager is not a LinearLayoutManager.
        int vis = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        // Beyond itemThreshold items, first jump near the top, then let smoothScrollToPosition(0) cover the rest.
        if(vis > itemThreshold){
            if(animation){
                if(getAdapter() != null) {
                    int smooth_count = getAdapter().getItemCount();
                    int outPixel = computeVerticalScrollRange();

                    // Jump back by an estimated pixel distance of (vis - itemThreshold) items
                    int offset = -(vis - itemThreshold);
                    // The average item height is the scroll range divided by the item count. For
                    // example, 10000 px over 100 items gives 100 px; with vis 40 and threshold 15,
                    // scrollBy moves up 2500 px, about 25 items.
                    int p = outPixel / smooth_count;
                    scrollBy(0, p * offset);
                }
            }else{
                // Without animation, the list jumps straight to position itemThreshold, so the
                // smooth scroll below covers at most that many items.
                scrollToPosition(itemThreshold);
            }
        }
        // This runs in every case; when vis is at most itemThreshold it is the only scroll.
        smoothScrollToPosition(0);
    }

    public float downX = 0, downY=0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch(e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Mostly horizontal drags are left to the children
                if(Math.abs(x - downX) > Math.abs(y - downY))
                    return false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
        }
        // Vertical moves and exact ties fall through to RecyclerView's own interception logic.
        return super.onInterceptTouchEvent(e);
    }


}
