/*
 * Drives pull-to-refresh on the group-buy list, where a pull calls requestGroupBuys with true
 * while RefreshCallback passes false when paging.
 */
package app.fragment.push;

import android.view.View;

import com.norladex.comCommunity.fragment.GroupBuyListFragment;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;

public class GroupBuyRefreshHandler extends PtrDefaultHandler {

    public final GroupBuyListFragment fragment;

    public GroupBuyRefreshHandler(GroupBuyListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        GroupBuyListFragment.requestGroupBuys(this.fragment, true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is true while the list can still scroll up, so a refresh may
        // start only when the list sits at its top.
        return !this.fragment.itemsRecyclerView.canScrollVertically(-1);
    }
}
