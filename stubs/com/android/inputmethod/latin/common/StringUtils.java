// Stand-in for the input-method library's StringUtils, written for this app's callers.
package com.android.inputmethod.latin.common;

public final class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * Counts Unicode code points, so a surrogate pair counts once; null counts as empty.
     */
    public static int codePointCount(final String text)
    {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }
}
