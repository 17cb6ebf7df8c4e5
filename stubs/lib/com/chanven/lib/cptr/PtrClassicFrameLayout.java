package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for chanven's PtrClassicFrameLayout (not served): the frame with its default header,
 * a plain container the app fills through setHeaderView.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final FrameLayout header;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new FrameLayout(context);
        setHeaderView(header);
    }

    public FrameLayout getHeader() {
        return header;
    }
}
