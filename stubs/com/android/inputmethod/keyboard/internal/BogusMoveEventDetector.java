// Stand-in for the input-method library's BogusMoveEventDetector, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import android.content.res.Resources;

public final class BogusMoveEventDetector
{
    private BogusMoveEventDetector()
    {
    }

    /**
     * The stand-in's trackers handle down and up only, so there are no move events to check and
     * nothing to set up.
     */
    public static void init(final Resources res)
    {
    }
}
