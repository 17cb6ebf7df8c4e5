package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;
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

import app.community.storage.LocationHistory;

/** The delivery tab: the stores and campaigns the server has for the current address. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeliveryHomeTest {
    @Rule public StandIn standIn = new StandIn();

    public static MainDeliveryFragment home(MainActivity main) {
        MainStoreFragment store = (MainStoreFragment) main.currentFragment;
        StandIn.await(() -> !store.getChildFragmentManager().getFragments().isEmpty());
        return (MainDeliveryFragment) store.getChildFragmentManager().getFragments().get(0);
    }

    /** Signs in with a current address kept as the address search keeps it (Daan, near landmark lm1). */
    public static MainDeliveryFragment homeInDaAn() throws Exception {
        LocationHistory.getInstance().currentLocation = StandIn.daAn();
        LocationHistory.getInstance().saveCurrentLocation(RuntimeEnvironment.getApplication());
        MainDeliveryFragment list = home(MainScreenTest.signedIn());
        StandIn.await(() -> list.adapter.stores.size() == 3 && list.adapter.items.size() == 2);
        return list;
    }

    @Test
    public void storesAndCampaignsOfTheAddressAndATapOpensTheStoreMenu() throws Exception {
        MainDeliveryFragment list = homeInDaAn();
        String names = AddressSearchTest.names(list);
        assertTrue(names, names.contains("信義便當") && names.contains("大安咖啡") && names.contains("阿明牛肉麵"));
        assertEquals("年末美食節", list.adapter.items.get(0).title);
        int bento = 0;
        while (!list.adapter.stores.get(bento).name.equals("信義便當")) bento++;
        list.recyclerView.scrollToPosition(bento + 1);
        View title = AddressSearchTest.row(list.recyclerView, bento + 1, R.id.titleTextView);  // after the banner
        list.recyclerView.findContainingItemView(title).performClick();
        assertEquals(NormalDeliveryStoreMenuActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theBannerShowsTheCampaignsAndATapOpensTheCampaign() throws Exception {
        MainDeliveryFragment list = homeInDaAn();
        StandIn.await(() -> list.recyclerView.findViewHolderForAdapterPosition(0) instanceof StoreActivitiesViewHolder
                && ((app.delivery.store.StoreActivitiesPageChangeListener) ((StoreActivitiesViewHolder) list.recyclerView
                .findViewHolderForAdapterPosition(0)).viewPager.imageViewListener).sizeSource.size() == 2);
        StoreActivitiesViewHolder banner = (StoreActivitiesViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, banner.viewPager.getVisibility());
        banner.viewPager.imageViewListener.onImageClick(1);
        Intent detail = StandIn.nextStarted();  // an earlier web page (sign-in notices) may come first
        while (detail != null && !StoreActivitiesDetailActivity.class.getName().equals(detail.getComponent().getClassName())) detail = StandIn.nextStarted();
        assertEquals(StoreActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("大安外送週", detail.getStringExtra("title"));
    }

    @Test
    public void reTappingTheDeliveryTabScrollsItsListToTheTop() throws Exception {
        MainDeliveryFragment list = homeInDaAn();
        AddressSearchTest.row(list.recyclerView, 0, R.id.titleTextView);
        list.recyclerView.scrollBy(0, 300);
        assertTrue(list.recyclerView.computeVerticalScrollOffset() > 0);
        MainScreenTest.tap((MainActivity) list.getActivity(), 0);
        assertTrue(StandIn.await(() -> list.recyclerView.computeVerticalScrollOffset() == 0));
    }

    @Test
    public void addressOutsideEveryStoresRangeShowsTheEmptyListMessage() throws Exception {
        MainActivity main = AddressSearchTest.signedIn();
        Intent chosen = AddressSearchTest.choose(AddressSearchTest.searchFrom(main), "中和街10號");
        shadowOf(main).receiveResult(new Intent(main, SearchExactAddressActivity.class), Activity.RESULT_OK, chosen);
        MainDeliveryFragment list = home(main);
        assertTrue(StandIn.await(() -> list.remindContainer.getVisibility() == View.VISIBLE));
        assertEquals("lm6", list.location.landmarkId);
        assertEquals(main.getString(R.string.remind_no_delivery_store), list.emptyStoreTextView.getText().toString());
    }
}
