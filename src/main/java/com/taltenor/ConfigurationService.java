/*
 * Runs a one-shot foreground job. onStartCommand shows a notification, then an AsyncTask fetches
 * and parses the configuration off the main thread. Its result comes back on the main thread as an
 * event, and only then does the service stop. fetchConfiguration writes five preference entries,
 * and only after both pool ids are present, so a configuration missing either id is not stored.
 * Any network, parse or missing-field error yields false rather than an exception.
 */
package com.taltenor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.taltenor.events.EventBusHolder;
import com.taltenor.events.EventMessages;
import com.taltenor.ui.model.ConfigResponse;
import com.taltenor.utils.AppLogger;
import com.taltenor.utils.PrefsManager;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

/**
 * Fetches the configuration (ConfigResponse's JSON from R.string.config_url) in the foreground,
 * stores the bucket and the Lambda settings of its new configuration in the preferences, posts a
 * FlagEvent (true when they were stored) and stops itself. The splash screen waits for the event.
 */
public class ConfigurationService extends Service {
    /**
     * Channel id used on Android O and later; the same id is used on every start, and creating a
     * channel with an existing id does not add a second one.
     */
    private final String channelId = "locker_app_55";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enters the foreground before the background work starts, so the service runs at
        // foreground priority while the request is in flight.
        startForegroundNotification();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Runs on a background thread, since network access is not allowed on the main
                // thread.
                return fetchConfiguration();
            }

            @Override
            protected void onPostExecute(Boolean stored) {
                // onPostExecute runs on the main thread, so subscribers get the event there; the
                // service stops only after posting, whatever the result.
                EventBusHolder.getBus().post(new EventMessages.FlagEvent(stored));
                stopSelf();
            }
        }.execute();
        // If the process is killed, the system does not restart the service with this intent.
        return START_NOT_STICKY;
    }

    private void startForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(getBaseContext())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.setting_configuration))
                .setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel " + getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // A missing NotificationManager fails here at once, rather than as a later null
            // dereference.
            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(NOTIFICATION_SERVICE));
            notificationManager.createNotificationChannel(channel);
            // On Android O and later a notification must name a channel.
            builder.setChannelId(channel.getId());
        }
        // 1056 is this notification's id; startForeground needs a non-zero id.
        startForeground(1056, builder.build());
    }

    /**
     * True when a configuration with both pool ids was read and stored.
     */
    private boolean fetchConfiguration() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getString(R.string.config_url)).openConnection();
            // Both timeouts are 15 seconds, so a stalled server ends in an exception, caught
            // below, instead of a hung task.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as a redirect or a server error, counts as failure,
            // and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            ConfigResponse.ConfigData config;
            // The stream is read as UTF-8 and closed by try-with-resources even when Gson throws.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                // A null here, from an empty body or a missing new configuration, leads to a
                // NullPointerException below, which the catch turns into false.
                config = new Gson().fromJson(reader, ConfigResponse.class).getNewConfiguration();
            }
            ConfigResponse.ConfigData.ConfigInfo bucket = config.getBucketInfo();
            ConfigResponse.ConfigData.ConfigInfo lambda = config.getLambdaInfo();
            // Only the two pool ids are checked; the bucket name and the regions are stored as
            // they come.
            if (bucket.getPoolId() == null || lambda.getPoolId() == null) {
                return false;
            }
            PrefsManager prefs = new PrefsManager(this);
            prefs.putString("bucket_name", config.getBucketName());
            prefs.putString("bucket_region", bucket.getRegion());
            prefs.putString("lambda_pool_id", lambda.getPoolId());
            prefs.putString("lambda_region", lambda.getRegion());
            prefs.putString("bucket_pool_id", bucket.getPoolId());
            return true;
        } catch (Exception e) {
            // Every exception, including parse errors and a missing configuration section, is
            // logged and reported as false.
            AppLogger.errorWithTag("ConfigurationService", String.valueOf(e));
            return false;
        } finally {
            // connection stays null if building the URL or opening the connection failed, so
            // disconnect is guarded.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
