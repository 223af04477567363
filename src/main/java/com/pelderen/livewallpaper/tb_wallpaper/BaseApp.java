/*
 * Sets up process-wide services for the app. attachBaseContext installs MultiDex first, then, only
 * for the "tme_livewallpapers" flavor, runs the native static initializer, then initializes the
 * cached-image store. onCreate then publishes the application as the static context and chains a
 * crash handler in front of the existing default handler. It also registers a Picasso singleton,
 * Localytics integration, an advertising-events listener and the Kinesis client. getContext
 * returns null until onCreate has run.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.amazonaws.regions.Regions;
import com.localytics.android.Localytics;
import com.squareup.picasso.Picasso;
import com.timmystudios.tmelib.TmeLib;
import com.timmystudios.tmelib.TmeLocalyticsAdapter;
import com.timmystudios.tmelib.internal.kinesis.KinesisFactory;
import com.pelderen.livewallpaper.CachedImages;
import com.pelderen.livewallpaper.Native;

public class BaseApp extends Application
{
    /**
     * The lint warning is suppressed because the stored object is the Application itself, which
     * lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    protected static Context sContext;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex must be installed right after super.attachBaseContext and before classes in
        // secondary dex files are loaded, so it precedes Native and CachedImages.
        MultiDex.install(this);
        if(BuildConfig.FLAVOR.equals("tme_livewallpapers"))
            Native.staticInit();

        CachedImages.init(this);

    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        sContext = this;
        // The previous default handler is captured here so CrashListener can still forward to it
        // after starting the reporter screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashListener(Thread.getDefaultUncaughtExceptionHandler()));

        Picasso.Builder builder = new Picasso.Builder(this);
        Picasso picasso = builder.build();
        // Picasso allows the singleton to be set only once and only before it is first used, so
        // this must run early in onCreate.
        Picasso.setSingletonInstance(picasso);

        Localytics.autoIntegrate(this);

        TmeLib.addAdvertisingEventsListener(new TmeLocalyticsAdapter());

        KinesisFactory.setup(getApplicationContext(), getString(R.string.aws_cognito_id), Regions.US_EAST_1);
    }

    private class CrashListener implements Thread.UncaughtExceptionHandler
    {

        private final Thread.UncaughtExceptionHandler mPreviousHandler;

        public CrashListener(Thread.UncaughtExceptionHandler previousHandler)
        {
            mPreviousHandler = previousHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable)
        {
            Intent intent = new Intent(BaseApp.this, ExceptionReporterActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("exception", throwable);
            BaseApp.this.startActivity(intent);

            // The previous handler is still called after the reporter is launched, so the normal
            // crash handling also runs.
            if (mPreviousHandler != null)
            {
                mPreviousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    public static Context getContext()
    {
        return sContext;
    }

}
