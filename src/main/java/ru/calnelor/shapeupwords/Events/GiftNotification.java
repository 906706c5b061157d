/*
 * Posts a gift notification each time a broadcast arrives. On Android 8 and later it first
 * registers channel "my_channel_01", then builds a notification whose tap and action button both
 * open MenuActivity, and posts it under id 1. Because the id is fixed, a new broadcast replaces
 * the gift notification already shown rather than adding a second one. TimeNotification follows
 * the same steps with its own channel and id 2, so the two notifications can be shown side by
 * side.
 */
package ru.calnelor.shapeupwords.Events;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ru.calnelor.shapeupwords.MenuActivity;
import ru.calnelor.shapeupwords.R;

public class GiftNotification extends BroadcastReceiver {

    public static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    private NotificationManager nm;

    @SuppressLint("UnspecifiedImmutableFlag")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is fetched again on every broadcast, so the field never holds state carried
        // between calls.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Taken from a string resource, this is the name the user sees for the channel in system
        // settings.
        final String channelName = context.getString(R.string._word);
        int importance;
        // The channel that uses this value is created only on API 26 and above, so in practice it
        // always receives IMPORTANCE_HIGH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            importance = NotificationManager.IMPORTANCE_HIGH;
        else importance = NotificationManager.IMPORTANCE_NONE;

        // Must match the channel id created below. TimeNotification uses "my_channel_02", so it has a
        // separate channel.
        NotificationCompat.Builder notif = new NotificationCompat.Builder(context, "my_channel_01");

        // Both receivers build an equal intent with request code 3, so Android hands them the same
        // PendingIntent.
        Intent notificationIntent = new Intent(context, MenuActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                3, notificationIntent, 0);

        // Channels exist only from Android 8; on older versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", channelName, importance);
            nm.createNotificationChannel(notificationChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shows the full content on the lock screen.
            notif.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        notif.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logotip)
                .setContentTitle(context.getString(R.string.gift_notify_title))
                .setContentText(context.getString(R.string.gift_notify_text))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift))
                .setTicker(context.getString(R.string.gift_notify_title))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .addAction(R.drawable.logotip, context.getString(R.string.gift_notify_action), contentIntent)
                .setAutoCancel(true);
        // The fixed id 1 makes each new gift notification replace the previous one.
        nm.notify(1, notif.build());
    }
}
