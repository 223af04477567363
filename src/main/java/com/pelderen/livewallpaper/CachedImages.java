package com.pelderen.livewallpaper;

import android.content.Context;

import java.io.File;

/**
 * Folder in the app's cache where downloaded images are kept.
 */
public class CachedImages {

    public static void init(Context context) {
        new File(context.getCacheDir(), "images").mkdirs();
    }
}
