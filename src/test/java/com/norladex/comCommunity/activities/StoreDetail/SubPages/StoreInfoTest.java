/*
 * Tests the store info page reached from the store menu, plus the group-buy variant opened
 * directly. The no-argument open helper taps a store row on the delivery home, then the menu's
 * info button, and follows to the page. The class-taking helper instead builds the intent itself
 * with location, store id, name and store extras. Both wait until the page's store differs from
 * the object it held at opening, so the tests see data fetched after the page started. The tests
 * cover favourites, the push opt-out, shipment fee and notices, the call and map intents, and
 * starting a group buy.
 */
package com.norladex.comCommunity.activities.StoreDetail.SubPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyActivity;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.DeliveryStoreMenu.NormalDeliveryStoreMenuActivity;
import com.norladex.comCommunity.main.DeliveryHomeTest;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The store info page as the store menu opens it (the group buy page with the group buy's extras): details, shipments, notices, call, map, favourite, pushes, a group buy. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreInfoTest {
    @Rule public StandIn standIn = new StandIn();

    /**
     * Reads the first user row of the server data; a missing favoriteStores array counts as zero
     * favourites.
     */
    private JsonArray favourites() {
        JsonObject me = standIn.server.data.getAsJsonArray("users").get(0).getAsJsonObject();
        return me.has("favoriteStores") ? me.getAsJsonArray("favoriteStores") : new JsonArray();
    }

    /** From the delivery home: the store's row opens its menu, the menu's info button this page. */
    private DeliveryStoreDetailActivity open() throws Exception {
        NormalDeliveryStoreMenuActivity menu = StandIn.open(DeliveryHomeTest.tapStore(DeliveryHomeTest.homeInDaAn(), "阿明牛肉麵"));
        // Waits for the menu's store to be s1 so that the info button opens the page for that
        // store.
        StandIn.await(() -> "s1".equals(menu.store.objectId));
        menu.moreInfoButton.performClick();
        DeliveryStoreDetailActivity page = StandIn.follow();
        // The identity check compares against the store the page started with, so passing it means
        // the page has replaced that object with a newly loaded one.
        Object given = page.store;
        StandIn.await(() -> page.store != given);
        return page;
    }

    /**
     * Opens a StoreInfoPage subclass with the store extras supplied directly, signing in first,
     * and with no visit to the delivery home.
     */
    private <T extends app.delivery.store.callbacks.StoreInfoPage> T open(Class<T> page) throws Exception {
        StandIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("EXTRA_DELIVERY_LOCATION", StandIn.daAn());
        intent.putExtra("toBuyStoreId", "s1");
        intent.putExtra("EXTRA_STORE_NAME", "阿明牛肉麵");
        intent.putExtra("EXTRA_STORE", standIn.store("s1"));
        T opened = StandIn.open(intent);
        Object given = opened.store;
        StandIn.await(() -> opened.store != given);
        return opened;
    }

    @Test
    public void favouriteToggledTwice() throws Exception {
        DeliveryStoreDetailActivity page = open();
        page.addFavoriteListener.onMenuItemClick(page.favoriteMenuItem);
        assertEquals("已加入收藏", StandIn.toast());
        assertEquals(1, favourites().size());
        // Resetting the shown toasts makes the next toast read return the removal message rather
        // than the earlier one.
        org.robolectric.shadows.ShadowToast.reset();
        page.removeFavoriteListener.onMenuItemClick(page.favoriteMenuItem);
        assertEquals("已取消收藏", StandIn.toast());
        assertEquals(0, favourites().size());
    }

    @Test
    public void pushSwitchOffStaysOffAndIsSaved() throws Exception {
        DeliveryStoreDetailActivity page = open();
        // The switch must show checked before the tap turns it off.
        StandIn.await(page.pushSwitch::isChecked);
        page.pushSwitch.performClick();
        JsonObject s1 = standIn.server.data.getAsJsonArray("toBuyStores").get(0).getAsJsonObject();
        // Besides the single disallowed user, the wait also needs the root helper to stop showing
        // before the switch is read.
        StandIn.await(() -> s1.has("disallowedPushUsers") && s1.getAsJsonArray("disallowedPushUsers").size() == 1 && !page.getRootHelper().isShowing());
        assertEquals("u1resident", s1.getAsJsonArray("disallowedPushUsers").get(0).getAsString());
        // Read after the server write, the switch must not have returned to on.
        assertFalse(page.pushSwitch.isChecked());
    }

    @Test
    public void shipmentsNoticeCallAndMap() throws Exception {
        DeliveryStoreDetailActivity page = open();
        StandIn.await(() -> page.shipmentCostRow.detailTextView.length() > 0 && page.activitiesRow.activitiesTitleTextView.length() > 0);
        assertEquals(45, page.store.currentRegion.adminShipment.value); // the platform's fee line (fetchShipments)
        assertEquals("外送費：NT$45", page.shipmentCostRow.detailTextView.getText().toString());
        assertEquals("冬季限定", page.activitiesRow.activitiesTitleTextView.getText().toString()); // the newest notice
        page.activitiesRow.performClick();
        assertTrue(StandIn.nextStarted().getStringExtra("EXTRA_WEBVIEW_URL").endsWith("store-notice/s1"));
        // CALL_PHONE is granted before the tap, so this test covers only the granted path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        page.phoneContainer.performClick();
        assertEquals("請撥打 0227001111", StandIn.dialogMessage());
        // Confirming the dialog must start an ACTION_CALL intent whose data holds the store's
        // number.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        Intent call = StandIn.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("0227001111", call.getData().getSchemeSpecificPart());
        page.addressContainer.performClick();
        Intent map = StandIn.nextStarted();
        // The map intent is pinned to the com.google.android.apps.maps package and carries a geo
        // URI whose label in parentheses is the store's address.
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertEquals("geo", map.getData().getScheme());
        assertTrue(map.getData().toString().endsWith("(台北市大安區信義路三段100號)"));
    }

    @Test
    public void groupBuyStartsWithStoreAndAddress() throws Exception {
        DeliveryStoreDetailActivity page = open();
        page.createGroupBuyButton.performClick();
        Intent create = StandIn.nextStarted();
        assertEquals(CreateGroupBuyActivity.class.getName(), create.getComponent().getClassName());
        // Both extras are read back as serializable objects and checked by id only.
        assertEquals("s1", ((DeliveryStore) create.getSerializableExtra("EXTRA_STORE")).objectId);
        assertEquals("lm1", ((DeliveryLocation) create.getSerializableExtra("EXTRA_DELIVERY_LOCATION")).landmarkId);
    }

    @Test
    public void groupBuyStorePageFetchesShipmentsWithoutFooter() throws Exception {
        GroupBuyStoreDetailActivity page = open(GroupBuyStoreDetailActivity.class);
        // Waits for the fetched fee of 45 rather than the store's opening state, then checks that
        // the group-buy page hides its footer.
        StandIn.await(() -> page.store.currentRegion.adminShipment.value == 45);
        assertEquals(45, page.store.currentRegion.adminShipment.value);
        assertEquals(android.view.View.GONE, page.footerView.getVisibility());
    }
}
