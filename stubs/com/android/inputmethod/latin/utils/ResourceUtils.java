// Stand-in for the input-method library's ResourceUtils, written for this app's callers.
package com.android.inputmethod.latin.utils;

import android.content.res.Resources;
import android.os.Build;

public final class ResourceUtils
{
    private ResourceUtils()
    {
    }

    /**
     * Reads a string array of "hardware name,value" entries and returns the value of the entry
     * naming this device's hardware, or defaultValue when none does.
     */
    public static String getDeviceOverrideValue(final Resources res, final int overrideResId, final String defaultValue)
    {
        for (final String entry : res.getStringArray(overrideResId))
        {
            final int comma = entry.indexOf(',');
            if (comma > 0 && entry.substring(0, comma).equals(Build.HARDWARE))
            {
                return entry.substring(comma + 1);
            }
        }
        return defaultValue;
    }
}
