/*
 * Turns an alarm broadcast into a posted notification. It reads id and text from the extras,
 * ensures the channel exists and titles the notification with the app's label. Tapping it sends
 * the package's launch intent.
 */
package com.unity3d.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the reminder that an alarm of FirebaseTopicAndCampagin.showLocalNotification carries:
 * the extra "notification_id" is the notification's id and "message" its text.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, so such reminders replace one another's notification.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; recreating one with an existing id does not duplicate
        // it, so this runs on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));

        // A tap opens the game.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The notification id doubles as the request code, giving each reminder its own
        // PendingIntent. FLAG_IMMUTABLE is required from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(appName)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
