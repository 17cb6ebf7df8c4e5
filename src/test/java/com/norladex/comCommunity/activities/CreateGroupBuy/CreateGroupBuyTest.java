/*
 * Walks the group-buy wizard as a sponsor reaches it from a store page, with the address and store
 * taken from the server's data. fromStorePage fills those extras, waits for the store step to bind
 * and moves past it, and tomorrowNoon sets the time step. The info step then posts the group buy
 * and starts its detail page with the new id. Steps are viewPager pages counted from 0, so the
 * time step is page 1 and the info step page 2. The second test switches sign-in between sponsor
 * and member against the same server, so the group buy, the order and its paid flag are all read
 * from standIn.server.data.
 */
package com.norladex.comCommunity.activities.CreateGroupBuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norladex.comCommunity.CommonReceiverListActivity;
import com.norladex.comCommunity.GroupBuyJoinActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.GroupBuyOrderDetail.GroupBuyOrderDetailActivity;
import com.norladex.comCommunity.activities.GroupBuyReceiver.GroupBuyReceiverTest;
import com.norladex.comCommunity.model.delivery.DeliveryLocation;
import com.norladex.comCommunity.model.delivery.DeliveryStore;
import com.norladex.comCommunity.start.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.ShareGroupBuyDialog;

/** The sponsor opens a group buy from a store page (address and store given): the three steps post it, a deadline before now is refused. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CreateGroupBuyTest {
    @Rule public StandIn standIn = new StandIn();

    /** The wizard as the store page opens it, the store's region loaded. */
    private static CreateGroupBuyActivity fromStorePage(StandIn standIn) throws Exception {
        standIn.signIn(StandIn.SPONSOR);
        // The address is rebuilt from the server's commonUseAddress record addr1 through its JSON
        // text, and its landmarkId is then overridden with lmGb.
        DeliveryLocation home = new DeliveryLocation(new JSONObject(standIn.server.find("commonUseAddress", "addr1").toString()));
        home.landmarkId = "lmGb";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateGroupBuyActivity.class)
                .putExtra("EXTRA_DELIVERY_LOCATION", home)
                .putExtra("EXTRA_STORE", new DeliveryStore(new JSONObject(standIn.server.find("toBuyStores", "gbStore").toString())));
        CreateGroupBuyActivity create = StandIn.open(intent);
        // Waits until the store step shows a nonempty store name, so that next is pressed only
        // after the store has bound.
        StandIn.await(() -> create.storePage.storeNameText.getText().length() > 0);
        create.storePage.nextText.performClick();
        return create;
    }

    /** Tomorrow 12:00 as the delivery time, the deadline the latest the holder allows (as the pickers set them; any hour of the run). */
    public static void tomorrowNoon(app.groupbuy.page.GroupBuySetTimeHolder times) {
        // Today's day start plus 36 hours is tomorrow at 12:00: 36 × 3,600,000 ms = 129,600,000
        // ms, so a midnight start of 00:00 gives 12:00 the next day, whatever hour the test runs.
        java.util.Date noon = new java.util.Date(app.update.DateUtils.getDayStart(new java.util.Date()).getTime() + 36 * 3_600_000L);
        times.expectedDate = noon;
        // The deadline is not picked here but computed by the holder from the delivery time, so
        // the test keeps whatever latest-deadline rule computeDeadline applies.
        times.deadline = times.computeDeadline(noon);
    }

    @Test
    public void threeStepsPostTheGroupBuyAndOpenItsShareDialog() throws Exception {
        CreateGroupBuyActivity create = fromStorePage(standIn);
        tomorrowNoon(create.timePicker);
        create.timePicker.nextText.performClick();
        // Valid times move the pager from page 1 to page 2, the info step.
        assertEquals(2, create.viewPager.getCurrentItem());
        assertEquals("陳美玲", create.infoPage.sponsorNameText.getText().toString());
        create.infoPage.sponsorNameText.performClick();
        // Tapping the sponsor name only starts the common receiver list; the test checks nothing
        // but the started class.
        assertEquals(CommonReceiverListActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        create.infoPage.groupBuyTitleEdit.setText("週五下午茶");
        create.infoPage.nextText.performClick();
        Intent detail = StandIn.nextStarted();
        // The posted record is looked up on the server by the id carried in the detail intent.
        JsonObject posted = standIn.server.find("groupBuys", detail.getStringExtra("EXTRA_GROUPBUY_ID"));
        assertEquals("週五下午茶", posted.get("name").getAsString());
        java.time.Instant deadline = java.time.Instant.parse(posted.get("deadline").getAsString());
        // The deadline must fall strictly after now and strictly before the delivery time; both
        // are parsed as ISO-8601 instants.
        assertTrue(deadline.isAfter(java.time.Instant.now()) && deadline.isBefore(java.time.Instant.parse(posted.get("expectedTime").getAsString())));
        com.norladex.comCommunity.activities.GroupBuyDetail.GroupBuyDetailActivity shown = StandIn.open(detail);
        // The detail page opened right after creation shows the share dialog by itself, so it is
        // awaited without any tap.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof ShareGroupBuyDialog));
        assertTrue(StandIn.await(() -> shown.detailFragment.addressTextView.getText().toString().contains("大安區新生南路二段10號"))); // the pick-up place
    }

    /** Sponsor and member, each signed in: create, join by the code, order, and the sponsor marks the order paid. */
    @Test
    public void sponsorAndMemberCreateJoinOrderAndSettle() throws Exception {
        CreateGroupBuyActivity create = fromStorePage(standIn);
        tomorrowNoon(create.timePicker);
        create.timePicker.nextText.performClick();
        // The title edit is left empty here, yet next still posts the group buy and starts its
        // detail page.
        create.infoPage.nextText.performClick();
        String id = StandIn.nextStarted().getStringExtra("EXTRA_GROUPBUY_ID");
        JsonObject posted = standIn.server.find("groupBuys", id);
        standIn.signIn(StandIn.MEMBER);
        GroupBuyJoinActivity join = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyJoinActivity.class));
        join.joinCodeEditText.setText(posted.get("code").getAsString());
        // Joining by the group's code starts the detail page with the same group-buy id.
        join.joinButton.performClick();
        assertEquals(id, StandIn.nextStarted().getStringExtra("EXTRA_GROUPBUY_ID"));
        // The member's order goes through GroupBuyReceiverTest.confirm, and only that activity
        // finishing is awaited.
        assertTrue(StandIn.await(GroupBuyReceiverTest.confirm(id)::isFinishing));
        standIn.signIn(StandIn.SPONSOR);
        GroupBuyOrderDetailActivity orders = StandIn.open(new Intent(RuntimeEnvironment.getApplication(), GroupBuyOrderDetailActivity.class)
                .putExtra("FRAGMENT_ARGS_GROUP_BUY_ID", id));
        // Order rows appear after loading, so a first child is awaited before its paid-status
        // control is tapped.
        StandIn.await(() -> orders.recyclerView.getChildCount() > 0);
        orders.recyclerView.getChildAt(0).findViewById(R.id.paidStatusContainer).performClick();
        // The first entry in the group buy's details belongs to the member u3member, and its
        // isPaid flag becomes true after the sponsor's tap.
        JsonObject order = posted.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("u3member", order.getAsJsonObject("buyer").get("userId").getAsString());
        assertTrue(StandIn.await(() -> order.get("isPaid").getAsBoolean()));
    }

    @Test
    public void timeStepShowsDaysAndClockTimes() throws Exception {
        app.groupbuy.page.GroupBuySetTimeHolder times = fromStorePage(standIn).timePicker;
        String day = "今天|明天|\\d\\d/\\d\\d";
        // A date reads 今天 (today), 明天 (tomorrow) or a two-digit month and day; the text itself is
        // the assertion message, so a failure shows what was displayed.
        assertTrue(times.expectedDateText.getText().toString(), times.expectedDateText.getText().toString().matches(day));
        assertTrue(times.deadlineDateText.getText().toString(), times.deadlineDateText.getText().toString().matches(day));
        // The deadline clock shows two-digit hours and minutes.
        assertTrue(times.deadlineTimeText.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void deadlineBeforeNowRefused() throws Exception {
        CreateGroupBuyActivity create = fromStorePage(standIn);
        // The deadline is set one hour (3,600,000 ms) before now, so next is refused and the pager
        // stays on page 1, the time step.
        create.timePicker.setDeadlineTime(new java.util.Date(System.currentTimeMillis() - 3_600_000));
        create.timePicker.nextText.performClick();
        assertEquals(1, create.viewPager.getCurrentItem());
    }
}
