// Stands in for the live-wallpaper flavour's native renderer (com.pelderen.livewallpaper.Native);
// reached only when BuildConfig.FLAVOR is "tme_livewallpapers", never in this build.
package com.pelderen.livewallpaper;

import android.util.Log;

public class Native {
    public static void staticInit() {
        Log.i("Native", "staticInit");
    }
}
