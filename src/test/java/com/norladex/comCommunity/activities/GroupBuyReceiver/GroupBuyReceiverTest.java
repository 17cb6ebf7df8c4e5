/*
 * Tests the receiver screen that confirms a member's group-buy order. The static confirm helper
 * builds a one-line cart, opens the screen with the extras the group-buy menu passes and taps
 * confirm. A sponsor's order in an open group buy must be stored with its price and phone, while a
 * closed one must be refused with a dialog.
 */
package com.norladex.comCommunity.activities.GroupBuyReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.model.delivery.DeliveryOrderProduct;
import com.norladex.comCommunity.start.StandIn;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Confirming a member's order in a group buy, as the group-buy menu opens it with its cart. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupBuyReceiverTest {
    @Rule public StandIn standIn = new StandIn();

    /**
     * Returns right after the confirm tap without waiting, so each caller waits for the outcome it
     * expects.
     */
    public static GroupBuyReceiverActivity confirm(String groupBuyId) throws Exception {
        ArrayList<DeliveryOrderProduct> cart = new ArrayList<>();
        // Two items at basicPrice 160 give 2 × 160 = 320, which is the EXTRA_PRODUCT_PRICE passed
        // below and the amountPayable the first test expects.
        cart.add(new DeliveryOrderProduct(new JSONObject().put("toBuyStoreProductId", "prodBeef").put("name", "紅燒牛肉麵").put("basicPrice", 160).put("count", 2)));
        GroupBuyReceiverActivity receiver = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyReceiverActivity.class)
                .putExtra("EXTRA_FROM", "FROM_GROUP_BUY_ADD").putExtra("EXTRA_GROUPBUY_ID", groupBuyId)
                .putExtra("EXTRA_GROUPBUY_ORDER_DETAIL_ID", "").putExtra("EXTRA_GROUPBUY_ORDER_PRODUCTS", cart).putExtra("EXTRA_PRODUCT_PRICE", 320));
        receiver.confirmButton.performClick();
        return receiver;
    }

    @Test
    public void sponsorOrdersInOwnGroupBuy() throws Exception {
        standIn.signIn(StandIn.SPONSOR);
        GroupBuyReceiverActivity receiver = confirm("gbOpen");
        // The screen finishing is taken as success; only after that is the stored order row read.
        assertTrue(StandIn.await(receiver::isFinishing));
        JsonObject order = standIn.server.find("groupBuys", "gbOpen").getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(320, order.getAsJsonObject("pay").get("amountPayable").getAsInt());
        assertEquals("0912345678", order.getAsJsonObject("buyer").get("phone").getAsString());
    }

    @Test
    public void orderingAfterDeadlineRefused() throws Exception {
        standIn.signIn(StandIn.SPONSOR);
        confirm("gbClosed");
        // Only the end of the message is matched, so whatever text comes before the colon is not
        // checked.
        assertTrue(StandIn.dialogMessage().endsWith(":團購已截止，無法訂購"));
    }
}
