/*
 * Started service that does its work once in onStartCommand and then stops. It reads two
 * preference flags, the applied flag through UiUtils and its own shown flag, and notifies only
 * when the first is set and the second is not.
 */
package com.pelderen.livewallpaper.tb_wallpaper.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.R;
import com.pelderen.livewallpaper.tb_wallpaper.UiUtils;

/**
 * Once the theme has been applied, posts a single notification asking to rate the app; tapping it
 * opens the app's store page.
 */
public class RateService extends Service
{
    protected static final String RATE_SHOWN_KEY = "RateNotificationShown";
    protected static final String CHANNEL_ID = "rate";
    protected static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        SharedPreferences sp = Utils.getSharedPrefs(this);
        if (UiUtils.isWallpaperApplied(this) && !sp.getBoolean(RATE_SHOWN_KEY, false))
        {
            // The flag is saved before the notification is built, so every later start skips the
            // notification whatever happens next.
            sp.edit().putBoolean(RATE_SHOWN_KEY, true).apply();

            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O; on older versions the builder's
            // channel id is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.rate_title, getString(R.string.app_name)))
                    .setContentText(getString(R.string.rate_text))
                    .setContentIntent(PendingIntent.getActivity(this, 0, store, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true)
                    .build());
        }
        // stopSelf with startId stops the service only if no newer start has arrived since.
        stopSelf(startId);
        // START_NOT_STICKY means the system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; only started use is supported.
        return null;
    }
}
