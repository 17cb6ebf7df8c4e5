/*
 * Exercises the group buy detail screen for "gbOrders" under two roles. The helper signs in, opens
 * the screen and waits for the name text before it hands back the fragment. The member's order
 * button must then start the group-buy menu with an order detail id, and the sponsor's confirmed
 * early end must set two status fields on the stored group buy.
 */
package com.norladex.comCommunity.activities.GroupBuyDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.GroupBuyStoreMenu.NormalGroupBuyStoreMenuActivity;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** A group buy's detail: the member goes to order from it, the sponsor ends it early. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupBuyDetailTest {
    @Rule public StandIn standIn = new StandIn();

    private GroupBuyDetailFragment detail(String user) throws Exception {
        standIn.signIn(user);
        GroupBuyDetailActivity screen = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailActivity.class)
                .putExtra("EXTRA_GROUPBUY_ID", "gbOrders"));
        // A non-empty group name is the sign that the detail's data has arrived, so the buttons
        // are only clicked after that.
        StandIn.await(() -> screen.detailFragment.groupNameTextView.getText().length() > 0);
        return screen.detailFragment;
    }

    @Test
    public void memberOrdersFromDetail() throws Exception {
        detail(StandIn.MEMBER).orderEditButton.performClick();
        Intent menu = StandIn.nextStarted();
        assertEquals(NormalGroupBuyStoreMenuActivity.class.getName(), menu.getComponent().getClassName());
        // Only the started class and this one extra are asserted; any other extras the menu
        // receives are left unchecked.
        assertEquals("det1", menu.getStringExtra("EXTRA_GROUPBUY_ORDER_DETAIL_ID"));
    }

    @Test
    public void sponsorEndsEarly() throws Exception {
        detail(StandIn.SPONSOR).endEarlyButton.performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.okButton)).performClick();
        // Both fields sit in one condition, so the check passes only once the stored row has
        // vStatus "ended" and status "termination" together.
        assertTrue(StandIn.await(() -> standIn.server.find("groupBuys", "gbOrders").get("vStatus").getAsString().equals("ended")
                && standIn.server.find("groupBuys", "gbOrders").get("status").getAsString().equals("termination")));
    }
}
