/*
 * Drives the errand order's busy-couriers dialog to its two outcomes and checks each outcome on
 * the server's order record. The dialog is reached in one of two ways: by opening the order from
 * the records tab through OrderDetailTest.detail, or by delivering a failed-dispatch push through
 * PushReceiveTest. errand() reads the order's JSON from the StandIn rule's server data, so each
 * assertion sees what the screen's requests changed. Every read of a result waits in StandIn.await
 * first, because the dialog buttons start requests that finish later.
 */
package com.norladex.comCommunity.activities.DeliveryOrderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;
import com.norladex.comCommunity.fcm.PushReceiveTest;
import com.norladex.comCommunity.start.StandIn;

import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.PurchaseValueNoticeDialog;

/** An errand order whose courier search ended with nobody free: search again at a new fee, or cancel. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ErrandOrderTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule and
     * its own server data.
     */
    @Rule public StandIn standIn = new StandIn();

    /**
     * The record is looked up again on every call instead of being kept in a field, so each poll
     * inside StandIn.await reads the server's current state.
     */
    private JsonObject errand() {
        return OrderDetailTest.order(standIn, "ordw9errand");
    }

    private static boolean busyDialog() {
        // Both conditions must hold: a PurchaseValueNoticeDialog that is already dismissed still
        // counts as the latest dialog but is no longer showing, and must not pass.
        return StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof PurchaseValueNoticeDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void busyCouriersDialogCancelsErrand() throws Exception {
        PurchaseOrderDetailActivity detail = OrderDetailTest.detail("ordw9errand");
        assertTrue(busyDialog());
        // In this dialog gotoNextPageButton is the cancel choice, so the order should end in the
        // cancelled status.
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoNextPageButton).performClick();
        assertTrue(StandIn.await(() -> errand().get("status").getAsString().equals("cancelled")));
        // The expected message is the two resource strings joined by a colon, and it is compared
        // with the message view of whichever dialog is latest.
        assertTrue(StandIn.await(() -> (detail.getString(R.string.remind_cancel_order) + ":" + detail.getString(R.string.success)).equals(OrderDetailTest.latestMessage())));
    }

    @Test
    public void searchAgainCallsCourierAtTheNewFee() throws Exception {
        PurchaseOrderDetailActivity detail = OrderDetailTest.detail("ordw9errand");
        assertTrue(busyDialog());
        // In this dialog nextTimeButton is the search-again choice, which starts a new dispatch at
        // the updated fee.
        ShadowDialog.getLatestDialog().findViewById(R.id.nextTimeButton).performClick();
        // isFinished turning false inside autoDispatchInfo shows that the server started a new
        // dispatch for this order.
        assertTrue(StandIn.await(() -> !errand().getAsJsonObject("autoDispatchInfo").get("isFinished").getAsBoolean()));
        assertEquals(40, errand().get("shipmentNum").getAsInt()); // the store's NT$30 and NT$10 for the started km
        // The message is formatted with the same 40 that the server now holds as shipmentNum, so
        // the fee on screen and the fee stored must agree.
        assertTrue(StandIn.await(() -> detail.getString(R.string.search_courier_msg, 40).equals(OrderDetailTest.latestMessage())));
    }

    /** The same busy dialog when the failed dispatch comes as a push (app/listener): search again, then cancel. */
    @Test
    public void pushedBusyCouriersSearchAgainOrCancel() throws Exception {
        PushReceiveTest.signIn();
        // The payload names only the order id, and the dialog opens without the detail screen
        // being opened first.
        PushReceiveTest.deliver("AUTO_DISPATCH_FAILED_VER2", "{\"toBuyOrderId\":\"ordw9errand\"}");
        assertTrue(busyDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.nextTimeButton).performClick();
        // On the push path the result is reported as a toast, not as a dialog message.
        assertTrue(StandIn.await(() -> "呼叫中".equals(ShadowToast.getTextOfLatestToast())));
        // This is read once, after the toast has appeared, without polling.
        assertFalse(errand().getAsJsonObject("autoDispatchInfo").get("isFinished").getAsBoolean());
        // A second failed-dispatch push for the same order brings up the busy dialog again.
        PushReceiveTest.deliver("AUTO_DISPATCH_FAILED_VER2", "{\"toBuyOrderId\":\"ordw9errand\"}");
        assertTrue(busyDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoNextPageButton).performClick();
        assertTrue(StandIn.await(() -> "取消訂單成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("cancelled", errand().get("status").getAsString());
    }
}
