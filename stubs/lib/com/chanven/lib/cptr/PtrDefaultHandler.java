package com.chanven.lib.cptr;

import android.view.View;

/**
 * Stand-in for chanven's pull-to-refresh (not served): a pull may start when the content can't
 * scroll further up.
 */
public abstract class PtrDefaultHandler implements PtrHandler {
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }
}
