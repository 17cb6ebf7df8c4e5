/*
 * Drives the main screen's second and third tabs against the server that the StandIn rule starts.
 * Each list must load a first page of 20 rows and then grow, page by page as the test scrolls, to
 * 29 rows. pageToTheEnd is the shared scrolling loop. Each test hands it the list's RecyclerView
 * and a condition read from that list's adapter, and the loop stops once the condition holds. Both
 * tests reach the tabs through MainScreenTest.signedIn and MainScreenTest.tap, so the sign-in runs
 * before any tab is touched.
 */
package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.fragment.GroupBuyListFragment;
import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashSet;
import java.util.function.BooleanSupplier;

import app.fragment.recordlist.GroupBuyListView;
import app.fragment.recordlist.OrderListView;

/** The group-buy and records tabs: lists paged from the server until its last page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TabListsTest {
    @Rule public StandIn standIn = new StandIn();

    /** Scrolls to the list's end until the adapter stops asking for more (an empty page). */
    static void pageToTheEnd(RecyclerView list, BooleanSupplier stopped) {
        // At most five rounds, so a list that never settles ends the loop instead of hanging. The
        // condition is checked before each round, so a list that already holds it is not scrolled
        // at all.
        for (int i = 0; i < 5 && !stopped.getAsBoolean(); i++) {
            int rows = list.getAdapter().getItemCount();
            list.scrollToPosition(rows - 3); // the rows near the end (before any footer) ask for the next page
            // Runs the work posted by the first scroll, so the request for the next page goes out
            // before the jump to the last row.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            list.scrollToPosition(rows - 1);
            StandIn.await(stopped);
        }
    }

    @Test
    public void groupBuyTabListsRunningGroupBuysPageByPage() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        MainScreenTest.tap(main, 1);
        GroupBuyListFragment list = null;
        // The tab's list fragment is added as a child later, so the test waits until the child
        // manager holds any fragment before searching it. If none is a GroupBuyListFragment, list
        // stays null and the lines below fail.
        StandIn.await(() -> !main.currentFragment.getChildFragmentManager().getFragments().isEmpty());
        for (Fragment f : main.currentFragment.getChildFragmentManager().getFragments()) if (f instanceof GroupBuyListFragment) list = (GroupBuyListFragment) f;
        GroupBuyListFragment tab = list;
        assertTrue(StandIn.await(() -> tab.groupBuys.size() == 20));
        pageToTheEnd(tab.itemsRecyclerView, () -> tab.adapter.loading);
        // loading still true after paging is the end condition pageToTheEnd waited for. 29 rows is
        // the first page of 20 plus 9 more rows from later pages.
        assertTrue(tab.adapter.loading);
        assertEquals(29, tab.groupBuys.size());
    }

    @Test
    public void recordsTabListsPastOrdersByDateAndGroupBuys() throws Exception {
        MainActivity main = MainScreenTest.signedIn();
        MainScreenTest.tap(main, 2);
        MainRecordListFragment records = (MainRecordListFragment) main.currentFragment;
        OrderListView orders = (OrderListView) records.tabs.get(0).callback;
        assertTrue(StandIn.await(() -> orders.orders.size() == 20));
        pageToTheEnd(orders.recyclerView, () -> orders.adapter.loading);
        // Counting distinct objectIds as well as rows checks that paging added 29 different
        // orders, not a repeated page.
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < orders.orders.size(); i++) ids.add(orders.orders.get(i).objectId);
        assertEquals(29, ids.size());
        assertEquals(29, orders.orders.size());
        // The records screen's second tab only has to show at least one group buy.
        GroupBuyListView groupBuys = (GroupBuyListView) records.tabs.get(1).callback;
        assertTrue(StandIn.await(() -> groupBuys.groupBuys.size() > 0));
    }
}
