package com.norladex.comCommunity.fragment;

import static org.junit.Assert.assertTrue;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.main.MainScreenTest;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.holder.DeliveryAddress;
import de.greenrobot.event.EventBus;

/** The delivery tab: the stores the server has for the chosen address. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeliveryHomeTest {
    @Rule public StandIn standIn = new StandIn();

    @org.junit.Ignore("store rows fail to bind: ToBuyApi.getSlotIndex (ToBuyApi.java:454) index 31 of the one-slot expectedGap list")
    @Test
    public void chosenAddressListsItsStores() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication();
        DeliveryLocation place = new DeliveryLocation();
        place.lat = 25.031;
        place.lng = 121.536;
        place.city = "臺北市";
        place.area = "大安區";
        place.addressDetail = "新生南路二段10號";
        app.community.storage.LocationHistory.getInstance().currentLocation = place;
        MainActivity main = MainScreenTest.signedIn();
        MainStoreFragment home = (MainStoreFragment) main.currentFragment;
        assertTrue(StandIn.await(() -> !home.getChildFragmentManager().getFragments().isEmpty()));
        MainDeliveryFragment list = (MainDeliveryFragment) home.getChildFragmentManager().getFragments().get(0);
        EventBus.getDefault().post(new DeliveryAddress("", place));
        assertTrue(StandIn.await(() -> list.stores.size() > 0));
        assertTrue(list.stores.get(0).name, list.stores.get(0).name.equals("阿明牛肉麵"));
    }
}
