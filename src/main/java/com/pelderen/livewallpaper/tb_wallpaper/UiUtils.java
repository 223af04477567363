/*
 * Static helpers for opening a store link and for the applied flag, a boolean in the shared
 * preferences file that RateService checks before it notifies.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelderen.livewallpaper.Utils;

public class UiUtils
{
    protected static final String APPLIED_KEY = "ThemeApplied";

    public static void openStoreUrl(String url, Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void setApplyWallpaper(Activity activity)
    {
        // apply writes to disk in the background, but isWallpaperApplied sees the new value at
        // once.
        Utils.getSharedPrefs(activity).edit().putBoolean(APPLIED_KEY, true).apply();
    }

    public static boolean isWallpaperApplied(Context context)
    {
        return Utils.getSharedPrefs(context).getBoolean(APPLIED_KEY, false);
    }
}
