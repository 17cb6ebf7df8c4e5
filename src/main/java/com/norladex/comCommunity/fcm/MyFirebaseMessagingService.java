/*
 * Handles push messages and token updates from Firebase Cloud Messaging. Each message's data map
 * is first copied into JSON and a Bundle. If it has a title or body, a generic notification is
 * posted that opens MainActivity with the bundle. For a logged-in user, the "message" value then
 * picks a local broadcast action, a notification channel and an id. Extra side effects come from
 * some branches: badge refresh, EventBus events, unread group-buy tracking, or an order dialog. A
 * new token is registered and saved to preferences only when registration succeeds.
 */
package com.norladex.comCommunity.fcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.activities.DeliveryOrderDetail.SubPages.PurchaseOrderDetailActivity;
import com.norladex.comCommunity.kotlin.model.badge.BadgeManager;
import com.norladex.comCommunity.model.user.LoginUser;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.analytics.ForegroundState;
import app.analytics.NotificationHelper;
import app.callback.ThemeUtils;
import app.community.storage.ToBuyApi;
import app.ui.dialog.OkCancelDialog;
import app.holder.EnabledHolder;
import app.holder.FlagHolder;
import app.listener.CancelOrderCallback;
import app.listener.LocationRequestCallback;
import app.util.DebugLog;
import app.update.Prefs;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Instance state shared between showOrderNotification, which sets it from the push data, and
     * openPurchaseOrderDetail, which reads it when the dialog's detail button is tapped.
     */
    public String pendingOrderId = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DebugLog.log("onReceive!");

        // Values that parse as JSON objects are nested as objects, and the rest stay plain
        // strings. For example, "data" holding an object string becomes a nested object, while
        // "message" = "LOGIN" stays a string.
        JSONObject pushData = new JSONObject();
        Map pushMap = remoteMessage.getData();
        Iterator iter = pushMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            DebugLog.log("onMessageReceived=" + key + " : " + pushMap.get(key));
            try {
                pushData.put(key, new JSONObject((String) pushMap.get(key)));
            } catch (Exception e) {
                try {
                    // Fallback for values that are not JSON objects.
                    pushData.put(key, pushMap.get(key));
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        NotificationHelper notificationHelper;

        // Notification
        Bundle dataBundle = new Bundle();
        {
            // Every data entry is copied as a string extra so MainActivity can read the whole push
            // under "push".
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                dataBundle.putString(entry.getKey(), entry.getValue());
            }

            final Context context = getApplicationContext();
            Intent intent = new Intent(context, MainActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("push", dataBundle);


            String title = dataBundle.getString("title");
            String body = dataBundle.getString("body");

            // Either a non-empty title or a non-empty body is enough. This notification is posted
            // before the login check below, so it also appears for logged-out users.
            if ((title != null && !title.isEmpty()) || body != null && !body.isEmpty()) {

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, (String) null);
                mBuilder.setSmallIcon(R.drawable.ic_notification_small);
                mBuilder.setContentTitle(title != null ? title : "");
                mBuilder.setContentText(body != null ? body : "");
                mBuilder.setAutoCancel(true);
                mBuilder.setColor(Color.BLACK);
                // FLAG_UPDATE_CURRENT with request code 0 makes each new push overwrite the extras
                // of the previous pending intent.
                mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // mId allows you to update the notification later on.
                int mId = 0x16;
                // A fixed id means each new generic notification replaces the previous one instead
                // of stacking.
                mNotificationManager.notify(mId, mBuilder.build());
            }
        }


        try {
            // Loads the stored user when none is in memory. Without a logged-in user, handling
            // stops here, after the generic notification.
            if (LoginUser.instance == null) {
                LoginUser.obtain(getApplicationContext()).loadUserFromPrefs();
            }
            if (!LoginUser.instance.isLoggedIn()) {
                DebugLog.log("onReceive: no Login: return");
                return;
            }

            Map extras = remoteMessage.getData();
            // If "message" is absent, the first comparison below throws and the outer catch ends
            // handling, so no broadcast or typed notification follows.
            String alert = (String) extras.get("alert");
            String message = (String) extras.get("message");
            JSONObject data = new JSONObject();
            try {
                // An unparsable or missing "data" leaves an empty object, so later puts still
                // work.
                data = new JSONObject((String) extras.get("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("GCM Received : (" + message + ")  extras: " + extras.toString());
            try {
                // The badge value is only logged.
                if (extras.containsKey("badge")) {
                    String badge = (String) extras.get("badge");
                    DebugLog.log("GCM Received : (" + message + ")  badge: " + badge);
                }

            } catch (Exception e) {
            }
            DebugLog.log("GCM Received : (" + message + ")  " + alert);
            DebugLog.log("GCM Received : (" + message + ")  " + data.toString());

            notificationHelper = new NotificationHelper(getApplicationContext());

            // Defaults used unless a branch overrides them: order channel, id 7, notify, and no
            // broadcast action.
            Boolean sendNotification = true;
            String channelId = "ORDER_CHANNEL";
            String uiPath = "";
            int id = 7;
            // Branch order matters because several tests use startsWith or contains. The specific
            // TOBUYORDER cases sit before the generic startsWith("TOBUYORDER"), which would
            // otherwise catch them. SILENT_TOBUYORDER_REQUEST_DELIVERY does not start with
            // TOBUYORDER, so it reaches its own branch.
            if (message.equals("LOGIN")) {
                uiPath = "UPDATE_LOGIN";
                channelId = "SYSTEM_CHANNEL";
                // Sends the UPDATE_LOGIN broadcast, and sendNotification is still true here, so
                // the helper is called with id -1.
                id = -1;
            } else if (message.contains("RESIDENTAPPLICATION")) {
                uiPath = "UPDATE_RESIDENT_APPLICATION";
                sendNotification = true;
                // Type and alert are added to the data so broadcast receivers and the notification
                // can tell the push apart.
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "SYSTEM_CHANNEL";
                id = 7;
            } else if (message.startsWith("TOBUYORDER_STORE_CANCEL_REASON")) {
                uiPath = "UPDATE_TOBUYORDER";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                id = 18;
            } else if (message.contains("TOBUYORDER_EXPECTEDTIMEFLOAT")) {
                uiPath = "UPDATE_TOBUYORDER";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                // Matched by contains, so a group-buy variant carrying groupBuyId goes to the
                // group channel with id 24, and a plain order uses id 25 on the order channel.
                if (data.has("groupBuyId")) {
                    id = 24;
                    channelId = "GROUP_CHANNEL";
                } else {
                    id = 25;
                }
            } else if (message.equals("TOBUYORDER_SHIPPED")) {
                uiPath = "UPDATE_TOBUYORDER";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);

                // Refreshes badges only when badges are enabled.
                if (ForegroundState.badgeEnabled) {
                    BadgeManager.fetchAndShowBadges();
                }
                id = 9;
            } else if (message.startsWith("TOBUYORDER")) {
                uiPath = "UPDATE_TOBUYORDER";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                id = 9;
            } else if (message.equals("SILENT_TOBUYORDER_REQUEST_DELIVERY")) {
                uiPath = "UPDATE_TOBUYORDER";
                // Silent type: only the broadcast is sent.
                sendNotification = false;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "SYSTEM_CHANNEL";
                id = -1;
            } else if (message.contains("GROUPBUY_SPONSOR_REJECTED")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 11;
            } else if (message.contains("GROUPBUY_ORDER_SUCCESS")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 11;
            } else if (message.contains("GROUPBUY_DEADLINE")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 10;
            } else if (message.contains("GROUPBUY_DISMISSED")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 11;
            } else if (message.contains("GROUPBUY_TOBUYORDER_HANDLING")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 11;
            } else if (message.contains("GROUPBUY_TOBUYORDER_SHIPPING")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 11;
            } else if (message.contains("GROUPBUY_TOBUYORDER_SHIPPED")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 11;
            } else if (message.contains("GROUPBUY_TOBUYORDER_REFUNDED")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 11;
            } else if (message.contains("GROUPBUY_EXPECTEDTIME_DEADLINE_CHANGE")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 10;
            } else if (message.contains("GROUPBUY_DEADLINE_REMIND")) {
                uiPath = "UPDATE_BROUPBUY";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "GROUP_CHANNEL";
                id = 10;
            } else if (message.equals("SYSTEMNOTICE_COMMON_DELIVERY")) {
                // Posts a FlagHolder event. uiPath stays empty for this type.
                EventBus.getDefault().post(new FlagHolder(true, true));
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "SYSTEM_CHANNEL";
                id = 13;
            } else if (message.equals("REACH_RECEIVER_ADDRESS")) {
                uiPath = "UPDATE_TOBUYORDER";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                id = 14;
            } else if (message.equals("MANUALPUSH_AWS_SNS")) {
                uiPath = "MANUALPUSH_AWS_SNS";

                // A sticky post is kept by EventBus, so subscribers registering later still
                // receive it.
                EventBus.getDefault().postSticky(new EnabledHolder(true));
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);

                if (ForegroundState.badgeEnabled) {
                    BadgeManager.fetchAndShowBadges();
                }
                channelId = "DISCOUNT_CHANNEL";
                id = 12;
            } else if (message.equals("STORE_NOTICE")) {
                uiPath = "SHOW_ACTIVITY_DETAIL";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "SYSTEM_CHANNEL";
                id = 15;
            } else if (message.equals("AUTO_DISPATCH_FAILED_VER2")) {
                uiPath = "UPDATE_TOBUYORDER";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                // Code 0 makes showOrderNotification fetch the order, and the message is the alert
                // followed by the created-order text.
                showOrderNotification(getApplicationContext(), 0, alert + getApplicationContext().getString(R.string.purchase_order_created_msg), data.toString());
                id = 19;
            } else if (message.equals("AUTO_DISPATCH_ACCEPTED")) {
                uiPath = "UPDATE_TOBUYORDER";
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                // Code 1 makes showOrderNotification show the confirmation dialog.
                showOrderNotification(getApplicationContext(), 1, alert + getApplicationContext().getString(R.string.purchase_order_created_msg), data.toString());
                id = 19;
            } else if (message.equals("INVITER_COUPON_CREATED")) {
                // No uiPath is set for this type, so its broadcast carries an empty action.
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                if (ForegroundState.badgeEnabled) {
                    BadgeManager.fetchAndShowBadges();
                }
                channelId = "DISCOUNT_CHANNEL";
                id = 17;
            } else if (message.equals("NOTIFICATION_TO_USER_WITHOUT_ORDER")) {
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                channelId = "SYSTEM_CHANNEL";
                id = 23;
            } else if (message.equals("TOBUYCOUPON_SUBSEQUENTEVENT")) {
                sendNotification = true;
                data.put("NOTIFICATION_TYPE", message);
                data.put("PUSH_DATA_ALERT", alert);
                if (ForegroundState.badgeEnabled) {
                    BadgeManager.fetchAndShowBadges();
                }
                channelId = "DISCOUNT_CHANNEL";
                id = 26;
            } else {
                // other case
                sendNotification = false;
                channelId = "SYSTEM_CHANNEL";
                id = -1;
            }


            // Sent for every type that reaches this point, with the enriched data as the PUSH_DATA
            // extra.
            sendLocalBroadcast(getApplicationContext(), uiPath, data);

            // Add unread groupbuy
            if (id == 11) {
                try {
                    String groupBuyId = data.getString("groupBuyId");
                    if (!groupBuyId.isEmpty()) {
                        BadgeManager.addUnreadGroupBuy(groupBuyId);
                    }

                } catch (JSONException e) {

                }
            }

            if (sendNotification) {
                // Passes both the parsed "data" object and the fully converted push map to the
                // helper.
                notificationHelper.showNotification(channelId, alert, id, data, "", pushData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewToken(String token) {
        // Registers the token with the app version. On failure nothing is saved, so the previously
        // stored token and installation id stay.
        DebugLog.log("Token received");

        String versionName = "";
        try {
            // Falls back to an empty version name if the package lookup fails.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ThemeUtils.registerInstallation(token, versionName, (isSuccess, installationId, response) -> {
            DebugLog.log("UserService.installtion: " + isSuccess + " installationId:" + installationId);
            if (isSuccess) {
                Prefs.putString(getApplicationContext(), "PREF_FCM_TOKEN", token);
                Prefs.putString(getApplicationContext(), "PREF_INSTALLATION_ID", installationId);
            }
        });
    }

    /**
     * Opens the detail screen for pendingOrderId. FLAG_ACTIVITY_NEW_TASK is needed because the
     * context is not an activity.
     */
    public void openPurchaseOrderDetail(Context context, DialogInterface dialogInterface) {
        Intent intent = new Intent(context.getApplicationContext(), PurchaseOrderDetailActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", pendingOrderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void cancelPendingOrder(MyFirebaseMessagingService service, Context context, String orderId) {
        // Requests the "cancelled" status for the order, and the result goes to
        // CancelOrderCallback.
        ToBuyApi.updateOrderStatus(orderId, "cancelled", new CancelOrderCallback(service, context));
    }

    // Sends the broadcast without any push data attached
    public static void sendBroadcastWithoutData(MyFirebaseMessagingService service, Context context, String action, JSONObject data) {
        service.sendLocalBroadcast(context, action, null);
    }

    /**
     * The second argument is used as the broadcast action for any caller. LocalBroadcastManager
     * delivers only within this app's process, and data travels as a string extra, left out when
     * null.
     */
    public final void sendLocalBroadcast(Context context, String updateLogin, JSONObject data) {
        final Context finalContext = context;
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(finalContext);
        Intent intent = new Intent(updateLogin);
        if (data != null) {
            intent.putExtra("PUSH_DATA", data.toString());
        }
        lbm.sendBroadcast(intent);
    }

    /**
     * isDispatchSuccessfully selects the action: 0 fetches the order through
     * LocationRequestCallback, 1 shows a confirmation dialog, and any other value does nothing
     * beyond setting pendingOrderId.
     */
    public void showOrderNotification(final Context context, int isDispatchSuccessfully, String message, String data) {
        try {
            JSONObject object = new JSONObject(data);
            // If the data has no toBuyOrderId, getString throws before the assignment, so
            // pendingOrderId keeps its earlier value.
            pendingOrderId = object.getString("toBuyOrderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final boolean isAppRunning;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the top task is inspected. The flag is true when a task is reported and its top
        // activity belongs to another package.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        isAppRunning = !taskInfo.isEmpty() && !taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName());

        // So the switch runs when no task is reported or the top activity belongs to this app.
        if (!isAppRunning) {

            switch (isDispatchSuccessfully) {
                case 0:
                    ToBuyApi.fetchOrder(pendingOrderId, new LocationRequestCallback(this, context));
                    break;
                case 1:
                    String title = context.getString(R.string.purchase_order_created_title);
                    OkCancelDialog.Builder builder = OkCancelDialog.newBuilder(context);
                    builder.title = title;
                    builder.setMessage(message);
                    builder.setOkText(context.getString(R.string.got_it));
                    // Non-cancelable, so the dialog closes only through one of its two buttons.
                    builder.cancelable = false;
                    builder.cancelText = context.getString(R.string.goto_order_detail);
                    builder.okListener = dialogInterface -> {
                        // "Got it" asks listeners to refresh orders, without attaching data.
                        sendLocalBroadcast(context, "UPDATE_TOBUYORDER", null);
                    };
                    builder.cancelListener = dialogInterface -> {
                        // The cancel button is labelled as going to the order detail and opens it
                        // for pendingOrderId.
                        openPurchaseOrderDetail(context, dialogInterface);
                    };
                    // An overlay window type (TYPE_APPLICATION_OVERLAY from Android 8.0, else
                    // TYPE_SYSTEM_ALERT) lets the dialog be shown from a service context with no
                    // activity behind it. Showing it still depends on the overlay permission.
                    builder.windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    builder.show();
                    break;
            }
        }
    }
}
