package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

public class MathUtils {

    /**
     * Linear interpolation: t 0 gives a, t 1 gives b.
     */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Linear interpolation rounded to the nearest int.
     */
    public static int lerp(int a, int b, float t) {
        return Math.round(lerp((float) a, (float) b, t));
    }
}
