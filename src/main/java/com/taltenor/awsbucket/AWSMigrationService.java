/*
 * Keeps the app's process in the foreground by posting a notification and asking Android to
 * restart the service if it is killed; it does no other work. On Android O and later a
 * notification channel must exist before startForeground, so the channel is created first and
 * attached to the builder.
 */
package com.taltenor.awsbucket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.taltenor.R;

import java.util.Objects;

public class AWSMigrationService extends Service {
    private final String channelId = "locker_app_55";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        return START_STICKY;
    }

    @SuppressWarnings("deprecation")
    private void startForegroundNotification() {

        Notification.Builder builder = new Notification.Builder(getBaseContext())
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel " + getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(NOTIFICATION_SERVICE));
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }
        // The notification id stays the same on every call, so repeated start commands update one
        // foreground notification instead of adding more.
        startForeground(1054, builder.build());
    }
}
