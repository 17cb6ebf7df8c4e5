/*
 * Checks the delivery tab's store list against the server's data for a current address. homeInDaAn
 * seeds LocationHistory with StandIn.daAn before signing in, and home digs the
 * MainDeliveryFragment out of the store tab. Tests then tap rows or the banner, use the filter
 * dialog or pull to refresh, and read back list.adapter. Adapter position 0 is the campaign
 * banner, so store rows sit one position later. home, tapStore and tapBanner are shared with other
 * tests, and several lean on AddressSearchTest's row and names.
 */
package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.ActivitiesStoreDetail.StoreActivitiesDetailActivity;
import com.norladex.comCommunity.view.StoreActivitiesViewHolder;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.fragment.MainStoreFragment;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.analytics.FavoriteStoreManager;
import app.analytics.StoreFilterManager;
import app.community.storage.LocationHistory;
import app.ui.dialog.FilterStoreDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norladex.comCommunity.model.delivery.DeliveryStoreFilter;
import org.robolectric.shadows.ShadowDialog;

/** The delivery tab: the stores and campaigns the server has for the current address. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeliveryHomeTest {
    @Rule public StandIn standIn = new StandIn();

    /**
     * The store tab hosts the delivery list as a child fragment. This waits until one is attached
     * and casts the first child, so it has to be called while the store tab is current.
     */
    public static MainDeliveryFragment home(MainActivity main) {
        MainStoreFragment store = (MainStoreFragment) main.currentFragment;
        StandIn.await(() -> !store.getChildFragmentManager().getFragments().isEmpty());
        return (MainDeliveryFragment) store.getChildFragmentManager().getFragments().get(0);
    }

    /** Signs in with a current address kept as the address search keeps it (Daan, near landmark lm1). */
    public static MainDeliveryFragment homeInDaAn() throws Exception {
        // The location is set in memory and also saved through saveCurrentLocation before sign-in,
        // so the app finds it as a stored current address when it starts.
        LocationHistory.getInstance().currentLocation = StandIn.daAn();
        LocationHistory.getInstance().saveCurrentLocation(RuntimeEnvironment.getApplication());
        MainDeliveryFragment list = home(MainScreenTest.signedIn());
        // Three stores and two campaign items for this address are the counts the tests built on
        // this helper rely on.
        StandIn.await(() -> list.adapter.stores.size() == 3 && list.adapter.items.size() == 2);
        return list;
    }

    @Test
    public void storesAndCampaignsOfTheAddressAndATapOpensTheStoreMenu() throws Exception {
        MainDeliveryFragment list = homeInDaAn();
        String names = AddressSearchTest.names(list);
        assertTrue(names, names.contains("信義便當") && names.contains("大安咖啡") && names.contains("阿明牛肉麵"));
        assertEquals("年末美食節", list.adapter.items.get(0).title);
        assertEquals(NormalDeliveryStoreMenuActivity.class.getName(), tapStore(list, "信義便當").getComponent().getClassName());
    }

    /** Taps the store's row in the list; returns the intent of the page the app opens for it. */
    public static Intent tapStore(MainDeliveryFragment list, String name) {
        // Linear search by name; a name not in the list runs past the end and throws
        // IndexOutOfBoundsException.
        int store = 0;
        while (!list.adapter.stores.get(store).name.equals(name)) store++;
        // Scrolls first so the row gets laid out. The position is store + 1 because position 0 is
        // the banner, so the third store (index 2) sits at position 3.
        list.recyclerView.scrollToPosition(store + 1);
        View title = AddressSearchTest.row(list.recyclerView, store + 1, R.id.titleTextView);  // after the banner
        // The click goes to the whole item view that contains the title, not to the title view.
        list.recyclerView.findContainingItemView(title).performClick();
        Intent next = StandIn.nextStarted();
        // Skips at most one WebviewActivity intent here, unlike the loop in tapBanner.
        return next.getComponent().getClassName().endsWith(".WebviewActivity") ? StandIn.nextStarted() : next;  // the day's gift page
    }

    /** Taps the campaign banner's page once it shows the campaigns; returns the campaign page's intent. */
    public static Intent tapBanner(MainDeliveryFragment list, int page) {
        // Waits until position 0 is bound as the banner holder and its page listener's sizeSource
        // holds both campaigns, so page indexes 0 and 1 are valid.
        StandIn.await(() -> list.recyclerView.findViewHolderForAdapterPosition(0) instanceof StoreActivitiesViewHolder
                && ((app.delivery.store.StoreActivitiesPageChangeListener) ((StoreActivitiesViewHolder) list.recyclerView
                .findViewHolderForAdapterPosition(0)).viewPager.imageViewListener).sizeSource.size() == 2);
        StoreActivitiesViewHolder banner = (StoreActivitiesViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, banner.viewPager.getVisibility());
        // Calls the banner's image-click listener directly with the page index instead of
        // simulating a swipe and a tap.
        banner.viewPager.imageViewListener.onImageClick(page);
        Intent detail = StandIn.nextStarted();  // an earlier web page (sign-in notices) may come first
        while (detail != null && !StoreActivitiesDetailActivity.class.getName().equals(detail.getComponent().getClassName())) detail = StandIn.nextStarted();
        assertEquals(StoreActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void reTappingTheDeliveryTabScrollsItsListToTheTop() throws Exception {
        MainDeliveryFragment list = homeInDaAn();
        // Waits for the first row before scrolling, so the list has content to move by 300 pixels.
        AddressSearchTest.row(list.recyclerView, 0, R.id.titleTextView);
        list.recyclerView.scrollBy(0, 300);
        assertTrue(list.recyclerView.computeVerticalScrollOffset() > 0);
        // Taps tab 0, the tab already showing the delivery list, a second time.
        MainScreenTest.tap((MainActivity) list.getActivity(), 0);
        assertTrue(StandIn.await(() -> list.recyclerView.computeVerticalScrollOffset() == 0));
    }

    @Test
    public void addressOutsideEveryStoresRangeShowsTheEmptyListMessage() throws Exception {
        MainActivity main = AddressSearchTest.signedIn();
        // This address resolves to landmark lm6, where no store delivers, so the fragment shows
        // its empty-list message.
        Intent chosen = AddressSearchTest.choose(AddressSearchTest.searchFrom(main), "中和街10號");
        shadowOf(main).receiveResult(new Intent(main, SearchExactAddressActivity.class), Activity.RESULT_OK, chosen);
        MainDeliveryFragment list = home(main);
        assertTrue(StandIn.await(() -> list.remindContainer.getVisibility() == View.VISIBLE));
        assertEquals("lm6", list.location.landmarkId);
        assertEquals(main.getString(R.string.remind_no_delivery_store), list.emptyStoreTextView.getText().toString());
    }

    static FilterStoreDialog filterDialog(MainDeliveryFragment list) {
        list.titleHolder.titleSelectView.filterView.performClick();
        // getLatestDialog returns the most recently shown dialog, so this relies on the click
        // opening the filter dialog before it returns.
        return (FilterStoreDialog) ShadowDialog.getLatestDialog();
    }

    static String order(MainDeliveryFragment list) {
        StringBuilder names = new StringBuilder();
        // Lists object ids, each followed by a space, e.g. "st3 st1 ", so equals and matches can
        // check the exact order.
        for (com.norladex.comCommunity.model.delivery.DeliveryStore store : list.adapter.stores) names.append(store.objectId).append(' ');
        return names.toString();
    }

    @Test
    public void aColourTagInTheFilterDialogNarrowsTheListAndTheConditionBarClearsIt() throws Exception {
        MainDeliveryFragment list = homeInDaAn();
        FilterStoreDialog dialog = filterDialog(list);
        // Submit stays disabled until some choice is made in the dialog.
        assertFalse(dialog.submitButton.isEnabled());
        assertEquals(1, dialog.storeColorTagsContainer.getChildCount());  // the red tag of 大安咖啡
        dialog.storeColorTagsContainer.getChildAt(0).performClick();
        assertTrue(dialog.submitButton.isEnabled());
        dialog.submitButton.performClick();
        assertTrue(StandIn.await(() -> order(list).equals("st3 ")));
        assertEquals("篩選條件：紅色標籤 ", list.searchConditionTextView.getText().toString());
        list.searchConditionContainer.performClick();
        assertTrue(StandIn.await(() -> list.adapter.stores.size() == 3));
    }

    @Test
    public void sortByRatingThenFavouritesOnly() throws Exception {
        // Adds st3 to the first user's favoriteStores in the server data before sign-in, so
        // FavoriteStoreManager ends up holding exactly that one store.
        JsonObject me = standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        JsonArray favourites = new JsonArray();
        favourites.add("st3");
        me.add("favoriteStores", favourites);
        MainDeliveryFragment list = homeInDaAn();
        StandIn.await(() -> FavoriteStoreManager.getInstance().storeList.size() == 1);
        FilterStoreDialog dialog = filterDialog(list);
        // The first sort option is by rating; the wait on lm1's filter reaching SortType.Like
        // makes sure it was applied before the order is read.
        dialog.filterSortContainer.getChildAt(0).performClick();
        dialog.submitButton.performClick();
        StandIn.await(() -> StoreFilterManager.getInstance().getFilter("lm1").sortType == DeliveryStoreFilter.SortType.Like);
        assertTrue(StandIn.await(() -> order(list).matches("st3 (s1 )?st1 (s1 )?")));  // 4.8, 4.6, 4.5 stars; s1 may be closed
        dialog = filterDialog(list);
        // Turning on the favourites-only filter on top of the rating sort leaves just st3.
        dialog.favoriteFilterContainer.getChildAt(0).performClick();
        dialog.submitButton.performClick();
        assertTrue(StandIn.await(() -> order(list).equals("st3 ")));
    }

    @Test
    public void pullingDownReloadsTheStoresFromTheServer() throws Exception {
        MainDeliveryFragment list = homeInDaAn();
        // Hides st3 on the server only; the list keeps its three stores until the pull reloads
        // them.
        standIn.server.find("toBuyStores", "st3").addProperty("isVisible", false);
        // 200 dp converted to pixels, so the pull scales with screen density, e.g. density 1.5
        // gives 300 pixels.
        float pull = 200 * list.getResources().getDisplayMetrics().density;
        // A down at (100, 100) and an up 50 ms later, 'pull' pixels lower; no move events are sent
        // in between.
        list.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.refreshLayout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100, 100 + pull, 0));
        // Both must hold: two stores reloaded and the refresh indicator stopped.
        assertTrue(StandIn.await(() -> list.adapter.stores.size() == 2 && !list.refreshLayout.isRefreshing()));
    }
}
