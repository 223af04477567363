// Stand-in for the input-method library's CoordinateUtils, written for this app's callers.
package com.android.inputmethod.latin.common;

/**
 * Coordinates are kept as an int[2] holding x and y.
 */
public final class CoordinateUtils
{
    private CoordinateUtils()
    {
    }

    public static int[] newInstance()
    {
        return new int[2];
    }
}
