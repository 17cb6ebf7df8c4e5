/*
 * Drives the delivery-address flow through Robolectric. Tests sign in through
 * MainScreenTest.signedIn, open SearchExactAddressActivity from the main toolbar, type into its
 * search box and tap rows. They then check the search screen's result, the LocationHistory
 * singleton and the records on standIn.server. The static helpers are shared with DeliveryHomeTest
 * and must run in order: signedIn, then searchFrom on its MainActivity, then choose on the search
 * screen. List contents are read only after StandIn.await has seen them fill.
 */
package com.norladex.comCommunity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.EditAddressActivity;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.SearchAddress.SearchExactAddressActivity;
import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import androidx.recyclerview.widget.RecyclerView;
import app.community.storage.LocationHistory;
import app.update.Prefs;

/** The delivery address: from the main screen's toolbar to the address search, its lists and the edit screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddressSearchTest {
    /**
     * standIn.server, which tests read to check saved records, belongs to this rule instance.
     */
    @Rule public StandIn standIn = new StandIn();

    /** Signs in (the platform geocoder chosen, as the remote config may set) and opens the address search from the toolbar. */
    public static SearchExactAddressActivity searchFrom(MainActivity main) throws Exception {
        // Clicking the toolbar title starts the next screen; the started intents are then taken in
        // order from StandIn.nextStarted.
        main.toolbarState.titleSelectView.clickArea.performClick();
        Intent next = StandIn.nextStarted();
        while (next != null && next.getComponent().getClassName().endsWith(".WebviewActivity")) next = StandIn.nextStarted();  // the day's gift
        assertEquals(SearchExactAddressActivity.class.getName(), next.getComponent().getClassName());
        SearchExactAddressActivity search = StandIn.open(next);
        // Returning only once the common-address list has rows lets callers index
        // commonAddresses.get(0) directly.
        StandIn.await(() -> search.commonAddressAdapter.getItemCount() > 0);
        return search;
    }

    /** Signs in; with no address yet the user denies the location permission the delivery tab asks for. */
    public static MainActivity signedIn() throws Exception {
        // Written before sign-in so the app reads "sdk" as its geocoding mode, which sends typed
        // addresses through the Geocoder that GeocoderHost answers.
        Prefs.putString(RuntimeEnvironment.getApplication(), "PREF_GEOCODING_MODE", "sdk");
        MainActivity main = MainScreenTest.signedIn();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Answers the delivery tab's permission request with one denial per permission asked. When
        // nothing was asked, the activity is returned untouched.
        if (asked != null) main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied(asked.requestedPermissions.length));
        return main;
    }

    /**
     * Builds n PERMISSION_DENIED results, so n = 2 gives two denials, matching
     * requestedPermissions one for one.
     */
    static int[] denied(int n) {
        int[] results = new int[n];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        return results;
    }

    static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position not yet laid out, so this
        // waits for the row before looking up the view with the given id inside it.
        StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Types an address and picks the first place found; returns the search screen's result. */
    public static Intent choose(SearchExactAddressActivity search, String typed) {
        search.searchEditText.setText(typed);
        StandIn.await(() -> search.searchResultAdapter.getItemCount() > 0);
        row(search.itemsRecyclerView, 0, R.id.rootView).performClick();
        // The result intent is read only once the screen is finishing, after the chosen place has
        // been handed back.
        StandIn.await(search::isFinishing);
        return shadowOf(search).getResultIntent();
    }

    @Test
    public void chosenAddressBecomesTheCurrentLocationAndItsStoresList() throws Exception {
        MainActivity main = signedIn();
        SearchExactAddressActivity search = searchFrom(main);
        assertEquals("家", search.commonAddresses.get(0).commonAddressDescription);
        Intent chosen = choose(search, "信義路五段7號3樓");
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("lm2", LocationHistory.getInstance().currentLocation.landmarkId);
        assertEquals("3樓", LocationHistory.getInstance().currentLocation.addressFloorAndRoom);
        // Delivers the search's result to MainActivity through its onActivityResult, as if the
        // search screen had returned to it, so the delivery list reloads for the new address.
        shadowOf(main).receiveResult(new Intent(main, SearchExactAddressActivity.class), Activity.RESULT_OK, chosen);
        MainDeliveryFragment list = DeliveryHomeTest.home(main);
        assertTrue(StandIn.await(() -> names(list).contains("小花早午餐") && names(list).contains("101麵館")));
        assertEquals("信義路五段7號3樓", main.toolbarState.titleSelectView.titleTextView.getText().toString());
    }

    /**
     * Joins the names with a trailing comma, e.g. "A,B,", so contains can test the whole list at
     * once.
     */
    static String names(MainDeliveryFragment list) {
        StringBuilder all = new StringBuilder();
        for (DeliveryStore s : list.stores) all.append(s.name).append(',');
        return all.toString();
    }

    @Test
    public void addressWithoutHouseNumberIsRefused() throws Exception {
        SearchExactAddressActivity search = searchFrom(signedIn());
        search.searchEditText.setText("信義路五段");
        // Waits for at least two results so that both a street-only entry and a house-numbered one
        // are listed.
        StandIn.await(() -> search.searchResultAdapter.getItemCount() > 1);
        // Picks the street-only row by checking row 0: if its detail contains 號 (a house number),
        // the street row is taken to be 1, else 0.
        int street = search.searchResults.get(0).getAddressDetail().contains("號") ? 1 : 0;
        row(search.itemsRecyclerView, street, R.id.rootView).performClick();
        assertEquals(search.getString(R.string.search_address_need_address_detail), StandIn.toast());
        assertTrue(!search.isFinishing());
    }

    @Test
    public void commonAddressIsEditedSavedAndDeleted() throws Exception {
        // Seeds one history entry before sign-in so the history list has a row to add as a common
        // address later on.
        LocationHistory.getInstance().addHistory(StandIn.daAn(), true);
        SearchExactAddressActivity search = searchFrom(signedIn());
        search.editCommonAddressButton.performClick();
        row(search.commonAddressRecycler, 0, R.id.rootView).performClick();
        EditAddressActivity edit = StandIn.open(StandIn.nextStarted());
        // A street-style value in the floor field must be refused with the floor-format toast
        // before the valid "5樓" is accepted.
        edit.floorRoomEditText.setText("信義路5號");
        edit.commonAddressDescEditText.setText("公司");
        edit.okButton.performClick();
        assertEquals(edit.getString(R.string.edit_address_floor_is_not_conform), StandIn.toast());
        edit.floorRoomEditText.setText("5樓");
        edit.okButton.performClick();
        assertTrue(StandIn.await(edit::isFinishing));
        // Row 0 of the common list is the server record addr1, so the edit is checked on that
        // record field by field.
        JsonObject saved = standIn.server.find("commonUseAddress", "addr1");
        assertEquals("公司", saved.get("addressName").getAsString());
        assertEquals("5樓", saved.get("building").getAsString());

        search.editHistoryAddressButton.performClick();
        // The add container of the first history row turns that history entry into a new common
        // address.
        row(search.itemsRecyclerView, 0, R.id.addAddressContainer).performClick();
        EditAddressActivity add = StandIn.open(StandIn.nextStarted());
        add.floorRoomEditText.setText("2樓");
        add.commonAddressDescEditText.setText("朋友家");
        add.okButton.performClick();
        assertTrue(StandIn.await(add::isFinishing));
        assertTrue(standIn.server.data.getAsJsonArray("commonUseAddress").toString().contains("\"朋友家\""));

        row(search.commonAddressRecycler, 0, R.id.removeAddressButton).performClick();
        // Removing row 0 deletes addr1 on the server; the await's result is asserted, so a timeout
        // fails the test.
        assertTrue(StandIn.await(() -> standIn.server.find("commonUseAddress", "addr1") == null));
    }

    @Test
    public void mapModeGeocodesTheTypedAddress() throws Exception {
        SearchExactAddressActivity search = searchFrom(signedIn());
        search.searchEditText.setText("信義路五段7號");
        StandIn.await(() -> search.searchResultAdapter.getItemCount() > 0);
        // action_item1 switches the search screen to its map confirmation. The typed text is
        // geocoded into pendingLocation later, hence the await.
        shadowOf(search).clickMenuItem(R.id.action_item1);
        assertEquals(View.VISIBLE, search.confirmMapContainer.getVisibility());
        assertTrue(StandIn.await(() -> search.pendingLocation.get() != null));
        assertEquals("信義路五段7號", search.pendingLocation.get().getAddressDetail());
    }
}
