/*
 * Covers the two store pickers that answer with a chosen store: the delivery list opened in
 * group-buy mode, and the chain-branch list. A tap that is accepted ends the page with RESULT_OK
 * and a DeliveryStore under RESULT_GET_STORE, which chosen() reads back. In the chain test, the
 * StoreCache entry for landmark lm1 decides which branches the page accepts.
 */
package com.norladex.comCommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.fragment.MainDeliveryFragment;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.start.StandIn;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import app.analytics.StoreCache;

/** Picking a store for a group buy (the delivery list in picking mode) and a chain's branch: the chosen store is returned. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelectStoreTest {
    @Rule public StandIn standIn = new StandIn();

    /**
     * Measures the list at exactly 1080 by 4000 pixels and lays it out, so that holders exist for
     * the positions that fit. findViewHolderForAdapterPosition returns null for a row beyond that
     * height, and the call to itemView would then throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails unless the page's shadow recorded RESULT_OK, then returns the objectId of the
     * serialized DeliveryStore in the result intent.
     */
    private static String chosen(Activity page) {
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return ((DeliveryStore) shadowOf(page).getResultIntent().getSerializableExtra("RESULT_GET_STORE")).objectId;
    }

    @Test
    public void deliveryListReturnsTappedStore() throws Exception {
        StandIn.signIn();
        // as the group-buy wizard's store step opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeliveryStoreActivity.class)
                .putExtra("EXTRA_DELIVERY_LOCATION", StandIn.daAn()).putExtra("EXTRA_FROM", "FROM_GROUP_BUY");
        SelectDeliveryStoreActivity page = StandIn.open(intent);
        MainDeliveryFragment list = (MainDeliveryFragment) page.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Waits for both the adapter's creation and a nonempty list, because stores arrive after
        // the page opens; the first store is read only after this.
        StandIn.await(() -> list.adapter != null && list.adapter.getItemCount() > 0);
        String first = list.adapter.stores.get(0).objectId;
        row(list.recyclerView, 0).performClick();
        assertEquals(first, chosen(page));
    }

    @Test
    public void chainBranchInRangeReturnedFarOneRefused() throws Exception {
        StandIn.signIn();
        // the delivery list found s1 only near this landmark: s2 is out of range
        StoreCache.getInstance().putStores("lm1", new ArrayList<>(Arrays.asList(standIn.store("s1"))));
        // as the store menu's branch switch opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectChainStoreActivity.class)
                .putExtra("EXTRA_FROM", "FROM_GROUP_BUY").putExtra("EXTRA_DELIVERY_LOCATION", StandIn.daAn())
                .putExtra("EXTRA_STORE_LIST", new ArrayList<>(Arrays.asList(standIn.store("s1"), standIn.store("s2"))));
        SelectChainStoreActivity page = StandIn.open(intent);
        // Waits until the adapter's initial shipment fee reaches 45 before any tap, so the taps
        // run against the loaded adapter.
        StandIn.await(() -> page.adapter.shipmentFeeInit == 45);
        row(page.recyclerView, 1).performClick();
        // Position 1 is s2, the branch missing from the cache, and the tap yields the out-of-range
        // dialog; position 0 is s1 and is accepted.
        assertEquals("您的地址不在這家店的外送範圍內。", StandIn.dialogMessage());
        row(page.recyclerView, 0).performClick();
        assertEquals("s1", chosen(page));
    }
}
