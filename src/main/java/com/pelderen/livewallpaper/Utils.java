/*
 * Static helpers: a cast that yields null instead of throwing, the placeholder drawable id, and
 * the one private preferences file that the app's flags are kept in.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelderen.livewallpaper.tb_wallpaper.R;

public class Utils {

    protected static final String PREFS_NAME = "tb_wallpaper_prefs";

    public static <T> T castOrNull(Object object, Class<T> type) {
        // A null object gives null, since isInstance is false for null.
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public static int getPlaceHolderRes() {
        return R.drawable.placeholder;
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
