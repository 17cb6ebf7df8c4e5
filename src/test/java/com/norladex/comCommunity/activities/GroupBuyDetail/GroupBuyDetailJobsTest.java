/*
 * Runs the actions on a group buy's detail screen, each as either the sponsor or a member,
 * reaching the screen through the group-buy tab. fromGroupBuyTab is the entry point: it stamps the
 * group buy's createdAt, signs in, opens the second tab, taps the first row, opens the detail
 * screen and waits for both the group buy and its store to load. more() taps an option of the
 * overflow menu, and only if that option is shown. systemGroupBuyOrder chains menu, cart, checkout
 * and pay for a member. nextPastGift skips started intents that are gift web pages or name no
 * screen. Results are read from the server's JSON through standIn.server.find.
 */
package com.norladex.comCommunity.activities.GroupBuyDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.GroupBuyEditTimeActivity;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.OrderDetailTest;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.activities.aldebexCardWebActivity.CreateOrderLoadHtmlActivity;
import com.norladex.comCommunity.activities.VelneZo.SubPages.GroupVelnezoActivity;
import com.norladex.comCommunity.kotlin.model.payMethod.PayMethod;
import com.norladex.comCommunity.activities.CreateGroupBuy.CreateGroupBuyTest;
import com.norladex.comCommunity.fragment.GroupBuyListFragment;
import com.norladex.comCommunity.fragment.MainGroupBuyFragment;
import com.norladex.comCommunity.start.StandIn;
import com.norladex.comCommunity.activities.StoreMenu.SubPages.GroupBuyStoreMenu.SystemGroupBuyStoreMenuActivity;
import com.norladex.comCommunity.activities.VelneZo.SystemGroupBuyFollowerVelneZoActivity;
import com.norladex.comCommunity.fragment.RecordList.MainRecordListFragment;
import com.norladex.comCommunity.main.MainScreenTest;
import app.delivery.storeorder.StoreMenuTest;
import app.fragment.recordlist.GroupBuyListView;

import java.time.Instant;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.tab.TabItemView;
import app.velnezo.order.CheckoutTest;
import app.ui.dialog.ShareGroupBuyDialog;

/** A group buy's detail reached from the group-buy tab: share, the orders, pay, leave, delete an order, cancel, edit the times, refresh. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupBuyDetailJobsTest {
    @Rule public StandIn standIn = new StandIn();

    /** Signs the user in, opens the group-buy tab and taps the group buy's row: its detail. */
    private GroupBuyDetailActivity fromGroupBuyTab(String user, String id) throws Exception {
        // createdAt is set to the current time truncated to seconds; with no fraction left,
        // Instant.toString ends in seconds followed by Z. The tab's first row is then expected to
        // be this group buy.
        standIn.server.find("groupBuys", id).addProperty("createdAt", Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        standIn.signIn(user);
        // The main screen is opened directly, without the launch path that
        // OrderDetailTest.signedInOpen uses.
        MainActivity main = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TabItemView) main.tabBar.tabContainer.getChildAt(1)).rootContainer.performClick();
        // The group-buy tab holds an inner fragment, and the wait lasts until that fragment
        // exists.
        StandIn.await(() -> main.currentFragment instanceof MainGroupBuyFragment && ((MainGroupBuyFragment) main.currentFragment).currentFragment != null);
        GroupBuyListFragment list = (GroupBuyListFragment) ((MainGroupBuyFragment) main.currentFragment).currentFragment;
        // The wait needs both loaded data and at least one laid-out row, because the row is
        // clicked as a view.
        StandIn.await(() -> list.groupBuys.size() > 0 && list.itemsRecyclerView.getChildCount() > 0);
        assertEquals(id, list.groupBuys.get(0).objectId);
        list.itemsRecyclerView.getChildAt(0).performClick();
        Intent next;
        // Started intents that name no component, or a screen other than the detail screen, are
        // skipped.
        do next = StandIn.nextStarted(); while (next.getComponent() == null || !next.getComponent().getClassName().equals(GroupBuyDetailActivity.class.getName()));
        GroupBuyDetailActivity detail = StandIn.open(next);
        // A non-empty group name shows that the group buy itself has loaded.
        StandIn.await(() -> detail.detailFragment.groupNameTextView.getText().length() > 0);
        // the store comes after the group buy (the edit-time check reads it)
        StandIn.await(() -> !((app.groupbuy.detail.GroupBuyDetailPresenter) detail.detailFragment.presenter).store.objectId.isEmpty());
        return detail;
    }

    private static void more(GroupBuyDetailActivity detail, int option) {
        shadowOf(detail).clickMenuItem(R.id.action_item_groupbuy_more);
        // The overflow menu shows its options as rows in a dialog, and each option is found there
        // by its view id.
        android.view.View row = ShadowDialog.getLatestDialog().findViewById(option);
        assertEquals(android.view.View.VISIBLE, row.getVisibility()); // a user taps only what is shown
        row.performClick();
    }

    @Test
    public void sponsorSharesOpensOrdersAndPays() throws Exception {
        GroupBuyDetailFragment detail = fromGroupBuyTab(StandIn.SPONSOR, "gbOrders").detailFragment;
        detail.shareButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareGroupBuyDialog);
        detail.allDetailTextView.performClick();
        // The orders page receives the group buy's id as an intent extra.
        assertEquals("gbOrders", StandIn.nextStarted().getStringExtra("FRAGMENT_ARGS_GROUP_BUY_ID"));
        detail.confirmGroupBuyButton.performClick();
        Intent pay = StandIn.nextStarted();
        assertEquals("com.norladex.comCommunity.activities.VelneZo.SubPages.GroupVelnezoActivity", pay.getComponent().getClassName());
        // The pay screen receives the group buy's total price, 160 here, as an int extra.
        assertEquals(160, pay.getIntExtra("EXTRA_TOTAL_PRICE", 0));
    }

    @Test
    public void memberLeaves() throws Exception {
        more(fromGroupBuyTab(StandIn.MEMBER, "gbOrders"), R.id.leaveTextView);
        JsonObject g = standIn.server.find("groupBuys", "gbOrders");
        // The check searches the serialized participants array for the member's user id.
        assertTrue(StandIn.await(() -> !g.getAsJsonArray("participants").toString().contains("u3member")));
        // Leaving the group buy also marks the member's order row as not accepted.
        assertTrue(!g.getAsJsonArray("details").get(0).getAsJsonObject().get("accepted").getAsBoolean());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.leave_sys_group_buy_success), StandIn.toast());
    }

    @Test
    public void memberDeletesOwnOrderAndTheDetailRefreshesOnTheBroadcast() throws Exception {
        GroupBuyDetailActivity detail = fromGroupBuyTab(StandIn.MEMBER, "gbOrders");
        more(detail, R.id.deleteOrderTextView);
        // okButton confirms the delete in the dialog that the option opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        JsonObject g = standIn.server.find("groupBuys", "gbOrders");
        assertTrue(StandIn.await(() -> !g.getAsJsonArray("details").get(0).getAsJsonObject().get("accepted").getAsBoolean()));
        app.groupbuy.detail.GroupBuyDetailPresenter presenter = (app.groupbuy.detail.GroupBuyDetailPresenter) detail.detailFragment.presenter;
        assertTrue(StandIn.await(() -> !presenter.groupBuy.details.get(0).accepted)); // the detail reloaded after the delete
        // The group buy is renamed on the server only, so the screen can show the new name only
        // after it reloads.
        g.addProperty("name", "飲料揪團（改）");
        // The PUSH_DATA extra is a JSON string naming the group buy, and this broadcast action
        // makes the detail screen reload it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent("UPDATE_BROUPBUY").putExtra("PUSH_DATA", "{\"groupBuyId\":\"gbOrders\"}"));
        assertTrue(StandIn.await(() -> "飲料揪團（改）".contentEquals(detail.detailFragment.groupNameTextView.getText())));
    }

    /** The sponsor's group buy past its deadline still opens from the group-buy tab; cancelled, it is in the records tab. */
    @Test
    public void sponsorCancelsTheClosedGroupBuyAndFindsItInTheRecords() throws Exception {
        more(fromGroupBuyTab(StandIn.SPONSOR, "gbClosed"), R.id.cancelGroupBuyTextView);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Cancelling a group buy sets vStatus to dismissed on the server.
        assertTrue(StandIn.await(() -> standIn.server.find("groupBuys", "gbClosed").get("vStatus").getAsString().equals("dismissed")));
        MainActivity main = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Tab 2 is the records tab, and its tab 1 lists group buys.
        MainScreenTest.tap(main, 2);
        GroupBuyListView records = (GroupBuyListView) ((MainRecordListFragment) main.currentFragment).tabs.get(1).callback;
        assertTrue(StandIn.await(() -> records.groupBuys.size() > 0));
        assertEquals("gbClosed", records.groupBuys.get(0).objectId);
    }

    @Test
    public void sponsorEditsTheTimes() throws Exception {
        GroupBuyDetailActivity detail = fromGroupBuyTab(StandIn.SPONSOR, "gbEdit");
        detail.detailFragment.editDeadlineTextView.performClick();
        GroupBuyEditTimeActivity edit = StandIn.follow();
        CreateGroupBuyTest.tomorrowNoon(edit.timeEditor);
        // The date is read after tomorrowNoon has set the editor, so it holds the exact time that
        // should be saved.
        Date expected = edit.timeEditor.expectedDate;
        edit.timeEditor.nextText.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        JsonObject g = standIn.server.find("groupBuys", "gbEdit");
        // The server stores times with milliseconds. For a time with no milliseconds,
        // Instant.toString ends in seconds then Z, so for example a value ending T04:00:00Z
        // becomes T04:00:00.000Z before the comparison.
        assertTrue(StandIn.await(() -> g.get("expectedTime").getAsString().equals(Instant.ofEpochMilli(expected.getTime()).toString().replace("Z", ".000Z"))));
        // A successful save finishes the edit screen.
        assertTrue(StandIn.await(edit::isFinishing));
    }

    /** The next screen the app starts, past the day's gift page that the main screen may open (and any intent naming no screen). */
    private static Intent nextPastGift() {
        Intent next;
        // Returns null when no started intent is left.
        do next = StandIn.nextStarted(); while (next != null && (next.getComponent() == null || next.getComponent().getClassName().endsWith(".WebviewActivity")));
        return next;
    }

    /** The sponsor pays the group buy's orders: its checkout keeps the group buy's time, and the order placed (cash) is the group buy's. */
    @Test
    public void sponsorPlacesTheGroupBuysOrder() throws Exception {
        fromGroupBuyTab(StandIn.SPONSOR, "gbOrders").detailFragment.confirmGroupBuyButton.performClick();
        GroupVelnezoActivity page = StandIn.open(nextPastGift());
        // confirmEnabled turns true once the checkout has loaded what it needs.
        assertTrue(StandIn.await(() -> page.confirmEnabled));
        // s1 takes cash and cards, not the Pi wallet
        assertFalse(CheckoutTest.row(CheckoutTest.pickPayMethod(page, PayMethod.Cash.class), PayMethod.PiWallet.class).isEnabled());
        page.confirmButton.performClick();
        // The first dialog after confirming is an AlertDialog, and its positive button accepts.
        android.app.AlertDialog phone = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        phone.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The test waits for a different dialog to replace the first, and confirms that one next.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != phone));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // A placed order takes the sponsor on to the delivery order detail screen.
        assertEquals(NorladexDeliveryOrderDetailActivity.class.getName(), nextPastGift().getComponent().getClassName());
        // The order placed for the group buy is kept under the group buy's originRef.toBuyOrder.
        JsonObject order = standIn.server.find("groupBuys", "gbOrders").getAsJsonObject("originRef").getAsJsonObject("toBuyOrder");
        assertEquals("s1", order.get("toBuyStoreId").getAsString());
        // The order carries the group buy's expected time, not a time picked in the checkout.
        assertEquals("2099-12-31T04:00:00.000Z", order.get("expectedTime").getAsString());
        assertEquals(160, order.get("productAmount").getAsInt());
        assertEquals("established", order.get("status").getAsString());
    }

    /** The member opens the system group buy's menu from its detail, adds the product to the cart and pays in the checkout it opens. */
    private SystemGroupBuyFollowerVelneZoActivity systemGroupBuyOrder(String groupBuyId, String product) throws Exception {
        fromGroupBuyTab(StandIn.MEMBER, groupBuyId).detailFragment.orderEditButton.performClick();
        SystemGroupBuyStoreMenuActivity menu = StandIn.open(nextPastGift());
        // openProduct opens the named product's page, and addToCart adds it from that page.
        StoreMenuTest.addToCart(menu, StoreMenuTest.openProduct(menu, product));
        // okLayout leaves the menu for the checkout screen that it starts.
        menu.okLayout.performClick();
        SystemGroupBuyFollowerVelneZoActivity checkout = StandIn.open(nextPastGift());
        // Pay is tapped only after loading ends, so the checkout holds its total when the payment
        // is made.
        assertTrue(StandIn.await(() -> !checkout.isLoading.get()));
        checkout.payButton.performClick();
        // The method returns once paying has ended, leaving the result dialog or the next started
        // screen for the caller to check.
        assertTrue(StandIn.await(() -> !checkout.isPaying.get()));
        return checkout;
    }

    /** A member of a system group buy orders from its menu: the order placed charges the checkout's total; changed, the same order and detail hold the new menu. */
    @Test
    public void systemGroupBuyMemberPlacesAndChangesTheirOrder() throws Exception {
        SystemGroupBuyFollowerVelneZoActivity checkout = systemGroupBuyOrder("gbSystem", "招牌便當");
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
        assertEquals(checkout.getString(R.string.remind_system_group_buy_order_success), message.getText().toString());
        // The first details entry is the member's order row, and it links to its order through the
        // toBuyOrder id.
        JsonObject detail = standIn.server.find("groupBuys", "gbSystem").getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("u3member", detail.getAsJsonObject("buyer").get("userId").getAsString());
        JsonObject order = standIn.server.find("toBuyOrders", detail.get("toBuyOrder").getAsString());
        assertEquals("gbStore", order.get("toBuyStoreId").getAsString());
        // The total shown in the checkout is a formatted string, and the server's amountPayable
        // must be the same 100.
        assertEquals("NT$100", checkout.finalPriceRow.value);
        assertEquals(100, order.getAsJsonObject("pay").get("amountPayable").getAsInt());
        systemGroupBuyOrder("gbSystem", "紅茶"); // the cart opens with the order's lines
        // The count is read from the detail object that was fetched before the change.
        assertEquals(2, detail.getAsJsonArray("orderDetails").size());
        // The order is fetched again to read its productAmount after the second product was added.
        assertEquals(125, standIn.server.find("toBuyOrders", detail.get("toBuyOrder").getAsString()).get("productAmount").getAsInt());
        // The change updates the existing order instead of creating a new one, so the id stays the
        // same.
        assertEquals(order.get("objectId"), detail.get("toBuyOrder"));
    }

    /** A member's order is delivered with the system group buy: the records tab lists it at the group buy's time. */
    @Test
    public void systemGroupBuyMemberOrderIsListedAtTheGroupBuysTime() throws Exception {
        systemGroupBuyOrder("gbSystem", "招牌便當");
        JsonObject g = standIn.server.find("groupBuys", "gbSystem");
        String orderId = g.getAsJsonArray("details").get(0).getAsJsonObject().get("toBuyOrder").getAsString();
        MainActivity main = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The group buy's expected time is formatted with the app's own timeFormat, and the
        // order's row text must begin with it.
        String time = app.update.DateUtils.timeFormat.format(app.update.DateUtils.parseDate(g.get("expectedTime").getAsString()));
        assertTrue(OrderDetailTest.row(main, orderId).expectedTimeText.getText().toString().startsWith(time));
    }

    /** A member paying by card: the order goes on to the card page, and the server keeps a card order waiting for its payment. */
    @Test
    public void systemGroupBuyMemberPaysByCard() throws Exception {
        systemGroupBuyOrder("gbSystemCard", "招牌便當");
        // A card payment goes on to CreateOrderLoadHtmlActivity instead of the order detail
        // screen.
        assertEquals(CreateOrderLoadHtmlActivity.class.getName(), nextPastGift().getComponent().getClassName());
        JsonObject detail = standIn.server.find("groupBuys", "gbSystemCard").getAsJsonArray("details").get(0).getAsJsonObject();
        JsonObject order = standIn.server.find("toBuyOrders", detail.get("toBuyOrder").getAsString());
        assertEquals("card", order.getAsJsonObject("pay").get("method").getAsString());
        // The card order stays in waitingPay until its payment is made.
        assertEquals("waitingPay", order.get("status").getAsString());
    }
}
