/*
 * Walks one order of the group buy "gbOrders" through a sponsor and member round trip in a single
 * test. The sponsor opens the orders list, taps the first row's paid area, then its action text,
 * and enters a reason in the dialog. The member then opens the group buy detail and orders again
 * through the menu and receiver screens. Every assertion reads one JSON order object taken from
 * the server data before any tap, so the checks rely on each change landing in that same object.
 */
package com.norladex.comCommunity.activities.GroupBuyOrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity;
import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverActivity;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.GroupBuyStoreMenu.NormalGroupBuyStoreMenuActivity;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** The sponsor's list of members' orders: mark one paid, cancel one with a reason (the member orders it again). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupBuyOrderDetailTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void sponsorMarksPaidThenCancelsWithReasonAndTheMemberOrdersAgain() throws Exception {
        standIn.signIn(StandIn.SPONSOR);
        GroupBuyOrderDetailActivity orders = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyOrderDetailActivity.class)
                .putExtra("FRAGMENT_ARGS_GROUP_BUY_ID", "gbOrders"));
        StandIn.await(() -> orders.recyclerView.getChildCount() > 0);
        // The first entry of details is taken to match the first row shown in the list.
        JsonObject order = standIn.server.find("groupBuys", "gbOrders").getAsJsonArray("details").get(0).getAsJsonObject();
        View row = orders.recyclerView.getChildAt(0);
        row.findViewById(R.id.paidStatusContainer).performClick();
        assertTrue(StandIn.await(() -> order.get("isPaid").getAsBoolean()));
        orders.recyclerView.getChildAt(0).findViewById(R.id.actionTextView).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.reasonEditText)).setText("品項已售完");
        reason.findViewById(R.id.okTextView).performClick();
        // Cancelling is recorded as accepted turning false, with the typed reason kept under
        // rejectedComment.
        assertTrue(StandIn.await(() -> !order.get("accepted").getAsBoolean()));
        assertEquals("品項已售完", order.get("rejectedComment").getAsString());
        standIn.signIn(StandIn.MEMBER); // 重新點餐 on the group buy's detail: the menu with the line, its receiver confirmed
        GroupBuyDetailActivity detail = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailActivity.class).putExtra("EXTRA_GROUPBUY_ID", "gbOrders"));
        // Waiting on both visibility and a click listener keeps the tap from landing before the
        // button's handler is attached.
        assertTrue(StandIn.await(() -> detail.detailFragment.orderEditMealButton.getVisibility() == View.VISIBLE && detail.detailFragment.orderEditMealButton.hasOnClickListeners()));
        detail.detailFragment.orderEditMealButton.performClick();
        NormalGroupBuyStoreMenuActivity menu = StandIn.follow();
        // The menu must hold exactly one cart product before its confirm area is tapped.
        assertTrue(StandIn.await(() -> menu.cartProducts.size() == 1));
        menu.okLayout.performClick();
        ((GroupBuyReceiverActivity) StandIn.follow()).confirmButton.performClick();
        // Confirming again must set accepted back to true and drop rejectedComment entirely, not
        // just blank it.
        assertTrue(StandIn.await(() -> order.get("accepted").getAsBoolean()));
        assertFalse(order.has("rejectedComment"));
    }
}
