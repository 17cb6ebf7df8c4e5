package com.chanven.lib.cptr;

import android.view.View;

/**
 * Stand-in for chanven's Android-Cube-Ultra-Pull-To-Refresh (com.chanven.lib.cptr), which is not
 * served: only the members the app calls. What a pull asks of the screen.
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
