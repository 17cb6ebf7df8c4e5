/*
 * Lays child views out left to right and starts a new row when a child would reach the available
 * width. onMeasure measures each child at its own preferred size, stores that child's rectangle in
 * boundsMap and reports the total height. onLayout only copies the stored rectangles onto the
 * children, so it relies on onMeasure having run for the same children. currentLeft, currentRight,
 * rowTop and rowBottom are working state for the measure loop.
 */
package com.norladex.comCommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

import app.update.AppInfo;

/**
 * 自動換行的 ViewGroup
 * */
public class AutoNextLineLinearLayout extends LinearLayout {

    public class CellBounds {
        public int top;
        public int left;
        public int bottom;
        public int right;
    }

    public int currentLeft;
    public int currentRight;

    public int rowTop;
    public int rowBottom;
    /**
     * Keyed by child view; each measure pass adds or replaces entries, and onLayout reads them
     * back.
     */
    public Hashtable<View, CellBounds> boundsMap = new Hashtable<>();
    public int marginRight = 0;
    public int marginTop = 5;

    public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int top, int r, int b) {
        int childCount = this.getChildCount();
        // layout
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            // A child with no stored bounds is skipped and keeps its previous position.
            CellBounds bounds = boundsMap.get(child);
            if (bounds != null) {
                child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = this.getChildCount();
        this.currentLeft = 0;
        this.currentRight = 0;

        // 第一列的起始高度
        rowTop = 5;
        rowBottom = 0;

        int rowHeight = 0;
        int rowLeft = currentLeft;

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            // Both specs are 0, which is UNSPECIFIED with size 0, so each child reports its
            // preferred size whatever this layout's width is.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int rowRight = rowLeft + childWidth;

            CellBounds bounds = new CellBounds();
            currentLeft = rowLeft;
            currentRight = currentLeft + child.getMeasuredWidth();

            // Example with maxWidth 300, marginRight 0, marginTop 5 and 120x40 children: the third
            // child gives rowRight 360 ≥ 300, so it wraps to left 0 with rowTop 5 + 40 + 5 = 50
            // and bottom 90. A first child at least as wide as maxWidth also takes this branch.
            if (rowRight >= maxWidth) {
                currentLeft = 0;
                currentRight = currentLeft + child.getMeasuredWidth();
                // rowHeight still holds the previous row's top, so the new top is that top plus
                // this child's height plus marginTop.
                rowTop = rowHeight + childHeight + marginTop;
                rowLeft = 0;
            }
            rowBottom = rowTop + child.getMeasuredHeight();
            rowHeight = rowTop;
            rowLeft += childWidth + marginRight;

            bounds.left = currentLeft;
            bounds.top = rowHeight + (marginTop / 2) - AppInfo.getInstance(this.getContext()).dpToPx(2);
            bounds.right = currentRight;
            bounds.bottom = rowBottom;
            boundsMap.put(child, bounds);
        }
        // The height is the last child's bottom, for example 90 above, and 0 with no children;
        // heightMeasureSpec is not used.
        this.setMeasuredDimension(maxWidth, rowBottom);
    }

    /**
     * 設定 helper:間隙
     * */
    public void setMarginRight(int margin) {
        this.marginRight = margin;
    }

    /**
     * 設定 helper:換行間隙
     * */
    public void setMarginTop(int margin) {
        this.marginTop = margin;
    }

    @Override
    public LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }
}
