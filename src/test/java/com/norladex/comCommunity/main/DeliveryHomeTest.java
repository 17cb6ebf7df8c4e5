package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norladex.comCommunity.MainActivity;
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

/** The delivery tab: the stores the server has for the current address. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeliveryHomeTest {
    @Rule public StandIn standIn = new StandIn();

    static MainDeliveryFragment home(MainActivity main) {
        MainStoreFragment store = (MainStoreFragment) main.currentFragment;
        StandIn.await(() -> !store.getChildFragmentManager().getFragments().isEmpty());
        return (MainDeliveryFragment) store.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void storesOfTheCurrentAddress() throws Exception {
        LocationHistory.getInstance().currentLocation = StandIn.daAn();
        LocationHistory.getInstance().saveCurrentLocation(RuntimeEnvironment.getApplication());
        MainActivity main = MainScreenTest.signedIn();
        MainDeliveryFragment list = home(main);
        assertTrue(StandIn.await(() -> list.adapter.displayedStores.size() > 0));
        System.out.println("STORES " + list.stores.size() + " " + list.adapter.getItemCount());
        for (Object s : list.stores) System.out.println("STORE " + ((com.norladex.comCommunity.model.delivery.DeliveryStore) s).name);
    }
}
