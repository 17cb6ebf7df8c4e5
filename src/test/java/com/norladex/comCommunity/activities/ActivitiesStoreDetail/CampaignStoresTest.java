/*
 * Opens a campaign's store list with the intent produced by tapping the delivery home's banner for
 * an address in lm1, then checks the title, the store order and what each tap opens. Both stores
 * load, s1 first and s2 last. The taps show that the store at list index k sits at adapter
 * position k + 1. Tapping s1 opens the normal delivery menu with its id, and tapping s2 opens the
 * look-only menu.
 */
package com.norladex.comCommunity.activities.ActivitiesStoreDetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norladex.comCommunity.main.DeliveryHomeTest;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** A campaign's store list as the delivery home's banner opens it; a store opens its menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CampaignStoresTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void storesOutOfRangeLastAndStoreOpensMenu() throws Exception {
        // the delivery home lists s1 for this address (lm1) but not s2: s2 is out of range here
        Intent intent = DeliveryHomeTest.tapBanner(DeliveryHomeTest.homeInDaAn(), 1);
        StoreActivitiesDetailActivity page = StandIn.open(intent);
        // Waits for both stores to load before the title and order are checked.
        StandIn.await(() -> page.adapter.stores.size() == 2);
        assertEquals("大安外送週", page.toolbarState.titleTextView.getText().toString());
        assertEquals("s1", page.adapter.stores.get(0).objectId);
        assertEquals("s2", page.adapter.stores.get(1).objectId);
        android.view.View list = page.recyclerView;
        // Measures and lays out the list at 1080 by 4000 pixels, so view holders exist for the
        // taps below; without this, findViewHolderForAdapterPosition returns null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        page.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent menu = StandIn.nextStarted();
        // The menu receives the store's objectId as EXTRA_PRODUCT_ID.
        assertEquals("s1", menu.getStringExtra("EXTRA_PRODUCT_ID"));
        assertEquals("com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity", menu.getComponent().getClassName());
        page.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // s2, which the home did not list for this address, opens the look-only menu instead of
        // the normal one.
        assertEquals("com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.OnlyLookStoreMenuActivity", StandIn.nextStarted().getComponent().getClassName());
    }
}
