/*
 * Tests how MyFirebaseMessagingService handles incoming pushes and new tokens. signIn writes a
 * login user into Prefs and reloads it. deliver builds a RemoteMessage with message, alert, title
 * and data, passes it to the service and returns the notification manager's shadow. receive first
 * registers a local broadcast receiver that records actions into broadcasts. The tests check which
 * notification ids and channels appear, which broadcasts and EventBus events go out, the unread
 * group-buy set, the auto-dispatch dialog and token registration.
 */
package com.norladex.comCommunity.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.norladex.comCommunity.start.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import android.view.WindowManager;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager;
import com.norladex.comCommunity.service.DeleteGroupBuyInRecordNotificationService;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowDialog;

import app.holder.EnabledHolder;
import app.holder.FlagHolder;
import app.ui.dialog.OkCancelDialog;
import app.update.Prefs;

/** Pushes handed to the messaging service as the host hands them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushReceiveTest {
    @Rule public StandIn standIn = new StandIn();
    /**
     * Filled by the receiver registered in receive; JUnit makes a new test instance for each test,
     * so the lists never mix.
     */
    private final List<String> broadcasts = new ArrayList<>();

    public static void signIn() throws Exception {
        JSONObject user = new JSONObject().put("objectId", "u1resident").put("username", "chen.mei").put("token", "a3f1c9e27b5d4e8f9a0b1c2d3e4f5a6b");
        // The user is stored as JSON under LoginUser and then loaded, so the service sees a
        // signed-in user with no login screen involved.
        Prefs.putString(RuntimeEnvironment.getApplication(), "LoginUser", user.toString());
        com.norladex.comCommunity.model.user.LoginUser.instance.loadUserFromPrefs(); // as the app's start loads it
    }

    /** Hands the service a push as the host does; returns the notifications shown. */
    public static ShadowNotificationManager deliver(String message, String data) {
        Context app = RuntimeEnvironment.getApplication();
        // Every push carries the same title and an alert made from the message type, so only
        // message and data vary between tests.
        RemoteMessage push = new RemoteMessage.Builder("app@fcm").addData("message", message).addData("alert", "新訊息 " + message)
                .addData("title", "標題").addData("data", data).build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);
        StandIn.await(() -> false);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private ShadowNotificationManager receive(String message, String data) {
        Context app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(message.contains("GROUPBUY") ? "UPDATE_BROUPBUY" : "UPDATE_TOBUYORDER"));
        return deliver(message, data);
    }

    @Test
    public void orderPushShowsOnOrderChannelAndRefreshesScreens() throws Exception {
        signIn();
        ShadowNotificationManager shown = receive("TOBUYORDER_SHIPPED", "{\"toBuyOrderId\":\"o1\"}");
        // The order push must show notification id 9 on ORDER_CHANNEL, next to the id 0x16
        // notification that the signed-out test also finds.
        Notification n = shown.getNotification(9);
        assertEquals("ORDER_CHANNEL", n.getChannelId());
        assertNotNull(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel("ORDER_CHANNEL"));
        assertNotNull(shown.getNotification(0x16));
        // Exactly one order refresh broadcast must have been sent.
        assertEquals(List.of("UPDATE_TOBUYORDER"), broadcasts);
    }

    @Test
    public void signedOutGetsOnlyTheQuickNotification() throws Exception {
        ShadowNotificationManager shown = receive("TOBUYORDER_SHIPPED", "{}");
        assertNotNull(shown.getNotification(0x16));
        assertNull(shown.getNotification(9));
        assertEquals(List.of(), broadcasts);
    }

    @Test
    public void groupBuyPushMarksUnreadUntilDismissed() throws Exception {
        signIn();
        Notification n = receive("GROUPBUY_ORDER_SUCCESS", "{\"groupBuyId\":\"g1\"}").getNotification(11);
        assertEquals("GROUP_CHANNEL", n.getChannelId());
        assertEquals(List.of("UPDATE_BROUPBUY"), broadcasts);
        // The groupBuyId from the push data must join the unread set kept by BadgeManager.
        assertEquals(java.util.Set.of("g1"), BadgeManager.getUnreadGroupBuySet());
        // Dismissing the notification is simulated by running the service that its deleteIntent
        // targets, with the saved intent.
        Robolectric.buildService(DeleteGroupBuyInRecordNotificationService.class, shadowOf(n.deleteIntent).getSavedIntent()).create().startCommand(0, 1);
        assertTrue(StandIn.await(() -> BadgeManager.getUnreadGroupBuySet().isEmpty()));
    }

    @Test
    public void manualAndNoticePushesPostTheirEvents() throws Exception {
        signIn();
        // Sticky events are cleared first, so the EnabledHolder read next comes from this push and
        // not from an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
        assertEquals("DISCOUNT_CHANNEL", deliver("MANUALPUSH_AWS_SNS", "{}").getNotification(12).getChannelId());
        assertTrue(EventBus.getDefault().getStickyEvent(EnabledHolder.class).enabled);
        // The listener is registered only around the notice push, so posted is set only if that
        // push posts a FlagHolder.
        FlagListener listener = new FlagListener();
        EventBus.getDefault().register(listener);
        assertEquals("SYSTEM_CHANNEL", deliver("SYSTEMNOTICE_COMMON_DELIVERY", "{}").getNotification(13).getChannelId());
        EventBus.getDefault().unregister(listener);
        assertNotNull(listener.posted);
    }

    /**
     * Public and static with an onEvent method, the handler form the greenrobot EventBus used here
     * looks for.
     */
    public static class FlagListener {
        FlagHolder posted;

        public void onEvent(FlagHolder flag) {
            posted = flag;
        }
    }

    @Test
    public void silentAndUnknownTypesOnlyRefresh() throws Exception {
        signIn();
        // Both pushes report to the same notification manager shadow, so size counts notifications
        // from both.
        ShadowNotificationManager shown = receive("SILENT_TOBUYORDER_REQUEST_DELIVERY", "{}");
        receive("SOMETHING_NEW", "{}");
        assertEquals(1, shown.size()); // only the quick notification of the titled pushes
        assertEquals(List.of("UPDATE_TOBUYORDER"), broadcasts); // the unknown type goes out with an empty action
    }

    @Test
    public void acceptedAutoDispatchShowsDialogLeadingToOrder() throws Exception {
        signIn();
        deliver("AUTO_DISPATCH_ACCEPTED", "{\"toBuyOrderId\":\"o1\"}");
        OkCancelDialog dialog = (OkCancelDialog) ShadowDialog.getLatestDialog();
        // The dialog's window type must be TYPE_APPLICATION_OVERLAY, the type that lets a window
        // appear over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        // The cancel button, not ok, is the one that leads to the order detail.
        dialog.findViewById(R.id.cancelButton).performClick();
        Intent next = StandIn.nextStarted();
        assertEquals(PurchaseOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("EXTRA_ORDER_ID"));
    }

    @Test
    public void newTokenIsRegisteredAndKept() throws Exception {
        signIn();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-1");
        Context app = RuntimeEnvironment.getApplication();
        // The token is awaited in prefs; then the first installations row must use the stored
        // installation id as objectId and hold the token as deviceToken.
        assertTrue(StandIn.await(() -> "tok-1".equals(Prefs.getString(app, "PREF_FCM_TOKEN"))));
        com.google.gson.JsonObject row = standIn.server.data.getAsJsonArray("installations").get(0).getAsJsonObject();
        assertEquals(Prefs.getString(app, "PREF_INSTALLATION_ID"), row.get("objectId").getAsString());
        assertEquals("tok-1", row.get("deviceToken").getAsString());
    }
}
