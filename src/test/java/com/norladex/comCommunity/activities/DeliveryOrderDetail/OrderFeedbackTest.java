/*
 * Tests the rating of a shipped order along two paths. One goes from the detail screen's
 * gotoFeedbackButton to DeliveryOrderFeedbackActivity; the other starts from the
 * FeedbackRemindDialog that the main screen shows. remind() polls for that dialog fragment by its
 * class-name tag until it is resumed. Results are checked in the server's commentaries array, in
 * the intents the app starts, and in the skip time that Prefs stores.
 */
package com.norladex.comCommunity.activities.DeliveryOrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norladex.comCommunity.DeliveryOrderFeedbackActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.NorladexDeliveryOrderDetailActivity;
import com.norladex.comCommunity.start.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.community.storage.LocationHistory;
import app.delivery.store.DeliveryOrderFeedbackViewHolder;
import app.update.Prefs;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.dialog.FeedbackRemindDialog;
import com.norladex.comCommunity.fragment.MainStoreFragment;
import com.norladex.comCommunity.main.MainScreenTest;

/** Rating a shipped order from its detail screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderFeedbackTest {
    @Rule public StandIn standIn = new StandIn();

    @Test
    public void highRatingsAreSentThenAskForAppRating() throws Exception {
        NorladexDeliveryOrderDetailActivity detail = OrderDetailTest.detail("ordw9shipped");
        detail.gotoFeedbackButton.performClick();
        DeliveryOrderFeedbackActivity feedback = StandIn.follow();
        // Waiting for a holder at position 1 ensures that both rating rows are bound before either
        // is used.
        StandIn.await(() -> feedback.recyclerView.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            DeliveryOrderFeedbackViewHolder row = (DeliveryOrderFeedbackViewHolder) feedback.recyclerView.findViewHolderForAdapterPosition(i);
            // Row 0 rates the courier's feedback and row 1 the store's. Each gets 5 stars with
            // fromUser true, just as a user's change on the rating bar would report it.
            row.onRatingChanged(i == 0 ? feedback.courierFeedback : feedback.storeFeedback, row.ratingBar, 5, true);
        }
        feedback.sendButton.performClick();
        // The commentaries array grows when the ratings are sent, and its size is polled until it
        // reaches the count expected after the send.
        assertTrue(StandIn.await(() -> standIn.server.data.getAsJsonArray("commentaries").size() == 63));
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Confirming the app-rating request should open the store listing by its market URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals("market://details?id=com.norladex.comCommunity", StandIn.nextStarted().getDataString());
    }

    /** With a delivery address, the main screen asks about the latest shipped order not yet rated. */
    private static FeedbackRemindDialog remind(MainActivity main) {
        // A one-element array lets the lambda keep the dialog it found, because a lambda can only
        // capture locals that are effectively final.
        FeedbackRemindDialog[] shown = {null};
        // The lookup and the assignment happen inside the condition on every poll. A null lookup
        // ends the check early, and the dialog must also be resumed before its views are read.
        StandIn.await(() -> (shown[0] = (FeedbackRemindDialog) main.getSupportFragmentManager().findFragmentByTag(FeedbackRemindDialog.class.getName())) != null
                && shown[0].isResumed());
        return shown[0];
    }

    @Test
    public void shippedOrderReminderShowsItsPointsAndOpensFeedback() throws Exception {
        // A delivery location is set before the main screen starts, which the reminder requires.
        LocationHistory.getInstance().currentLocation = StandIn.daAn();
        FeedbackRemindDialog remind = remind(MainScreenTest.signedIn());
        assertEquals("信義便當", remind.storeNameTextView.getText().toString());
        assertEquals("本筆訂單獲得 26 點，留下評論可再賺更多點數", remind.earningPointsTextView.getText().toString());
        remind.gotoFeedbackButton.performClick();
        Intent next;
        // Started intents are skipped until the feedback screen's intent appears, because the main
        // screen may start others first.
        do next = StandIn.nextStarted(); while (next != null && !next.getComponent().getClassName().equals(DeliveryOrderFeedbackActivity.class.getName()));
        // The extra tells the feedback screen that it was opened from the reminder dialog.
        assertEquals("FROM_FEEDBACK_REMIND_DIALOG", next.getStringExtra("EXTRA_FROM"));
        DeliveryOrderFeedbackActivity feedback = StandIn.open(next);
        assertEquals("ordw9shipped", feedback.order.objectId);
    }

    @Test
    public void skippedReminderIsNotShownAgainForThatOrder() throws Exception {
        LocationHistory.getInstance().currentLocation = StandIn.daAn();
        MainActivity main = MainScreenTest.signedIn();
        // nextTimeButton skips the reminder for this order.
        remind(main).nextTimeButton.performClick();
        assertTrue(StandIn.await(() -> main.getSupportFragmentManager().findFragmentByTag(FeedbackRemindDialog.class.getName()) == null));
        // Skipping stores the order's expected time as epoch milliseconds under this key. The
        // default of 0 is used only when nothing was stored, and then it cannot match.
        assertEquals(java.time.Instant.parse("2026-12-18T03:40:00.000Z").toEpochMilli(), Prefs.preferences.getLong("FEEDBACK_SKIPPED_EXPECTED_TIME", 0));
        MainStoreFragment home = (MainStoreFragment) main.currentFragment;
        de.greenrobot.event.EventBus.getDefault().post(new app.holder.FlagHolder(false, false, true)); // asks again, as a closed system notice does
        // The test waits until the order reload has finished, so the absence check below runs
        // after the reminder had its chance to reappear.
        assertTrue(StandIn.await(() -> !home.loadingOrders.get()));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag(FeedbackRemindDialog.class.getName()));
    }
}
