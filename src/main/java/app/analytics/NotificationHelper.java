/*
 * Creates the app's four notification channels and posts notifications that open MainActivity with
 * the push payload attached. On Android O and later, the constructor registers ORDER, GROUP and
 * DISCOUNT at high importance and SYSTEM at default, all with the default notification sound.
 * showNotification posts to whichever channel ID the caller passes. It uses the int action as both
 * the notification ID and the PendingIntent request code, so a new push with the same action
 * replaces the earlier notification and its extras.
 */
package app.analytics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.norladex.comCommunity.MainActivity;
import com.norladex.comCommunity.R;
import com.norladex.comCommunity.service.DeleteGroupBuyInRecordNotificationService;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import app.util.DebugLog;

public class NotificationHelper extends ContextWrapper {
    public NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);

        // Notification channels exist only from API 26. Creating a channel again with an existing
        // ID does not reset importance or sound the user has already changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            //create the notification channel object, with unique ID and importance
            NotificationChannel channel = new NotificationChannel(
                    "ORDER_CHANNEL",
                    getString(R.string.notification_channel_order),
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setSound(alarmSound, audioAttributes);
            getNotificationManager().createNotificationChannel(channel);

            NotificationChannel channel2 = new NotificationChannel(
                    "GROUP_CHANNEL",
                    getString(R.string.notification_channel_group),
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel2.setSound(alarmSound, audioAttributes);
            getNotificationManager().createNotificationChannel(channel2);

            NotificationChannel channel3 = new NotificationChannel(
                    "DISCOUNT_CHANNEL",
                    getString(R.string.notification_channel_discount),
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel3.setSound(alarmSound, audioAttributes);
            getNotificationManager().createNotificationChannel(channel3);

            NotificationChannel channel4 = new NotificationChannel(
                    "SYSTEM_CHANNEL",
                    getString(R.string.notification_channel_system),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel4.setSound(alarmSound, audioAttributes);
            getNotificationManager().createNotificationChannel(channel4);
        }
    }

    /**
     * The manager is fetched on first use and cached. The constructor already triggers this on O
     * and later.
     */
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * channel should be one of the four IDs created above. jsonArray and remoteData must be
     * non-null because toString is called on both.
     */
    public void showNotification(String channel, String body, int notificationAction, JSONObject jsonArray, String category, JSONObject remoteData) {
        DebugLog.log("SHOW NOTIFICATION: " + body +", " + notificationAction);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The large icon is decoded fresh on every call and recycled at the end, only after notify
        // has been called.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(body);
        builder.setSound(alarmSound);
        builder.setLargeIcon(largeIcon);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);
        builder.setColor(Color.BLACK);

        // The channel ID picks a pre-channel priority: PRIORITY_HIGH for order, group and
        // discount, PRIORITY_LOW for system. Any other ID matches no case and leaves i_3
        // untouched.
        switch (channel) {
            case "ORDER_CHANNEL":
            case "GROUP_CHANNEL":
            case "DISCOUNT_CHANNEL":
                builder.setPriority(Notification.PRIORITY_HIGH);
                break;
            case "SYSTEM_CHANNEL":
                builder.setPriority(Notification.PRIORITY_LOW);
                break;
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        Bundle extras = new Bundle();
        // The payload travels as four extras; both JSON objects are flattened to strings.
        extras.putInt("PUSH_ACTION", notificationAction);
        extras.putString("PUSH_DATA", jsonArray.toString());
        extras.putString("PUSH_CATEGORY", category);
        extras.putString("PUSH_REMOTE_MESSAGE_DATA", remoteData.toString());
        notificationIntent.putExtras(extras);

        // Any notification already shown under this action ID is cancelled before the new one is
        // posted under the same ID.
        getNotificationManager().cancel(notificationAction);

        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The request code is the action and FLAG_UPDATE_CURRENT is set, so a pending intent for
        // the same action has its extras replaced by the latest payload. FLAG_IMMUTABLE is
        // required when targeting API 31 or later.
        PendingIntent intent = PendingIntent.getActivity(this, notificationAction, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        // group buy-in record notifications clean up their record when dismissed
        if (notificationAction == 11) {
            // This service PendingIntent shares the request code with the activity intent, but it
            // is a different kind of intent, so the two do not overwrite each other.
            Intent deleteGroupBuyIntent = new Intent(this, DeleteGroupBuyInRecordNotificationService.class);
            deleteGroupBuyIntent.putExtra("PUSH_DATA", jsonArray.toString());
            PendingIntent pendingDeleteGroupBuyPendingIntent = PendingIntent.getService(this, notificationAction, deleteGroupBuyIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(pendingDeleteGroupBuyPendingIntent);
        }
        getNotificationManager().notify(notificationAction, builder.build());
        largeIcon.recycle();
    }
}
