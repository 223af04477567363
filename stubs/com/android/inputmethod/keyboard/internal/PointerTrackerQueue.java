// Stand-in for the input-method library's PointerTrackerQueue, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.PointerTracker;

import java.util.ArrayList;

/**
 * The trackers whose finger is down, in the order the fingers went down.
 */
public class PointerTrackerQueue
{
    private final ArrayList<PointerTracker> mActivePointers = new ArrayList<PointerTracker>();

    public void add(final PointerTracker tracker)
    {
        if (!mActivePointers.contains(tracker))
        {
            mActivePointers.add(tracker);
        }
    }

    public void remove(final PointerTracker tracker)
    {
        mActivePointers.remove(tracker);
    }

    public int size()
    {
        return mActivePointers.size();
    }

    /**
     * The stand-in's trackers handle down and up only, so no finger is ever dragging.
     */
    public boolean isAnyInDraggingFinger()
    {
        return false;
    }

    public void cancelAllPointerTrackers()
    {
        for (final PointerTracker tracker : mActivePointers)
        {
            tracker.cancelTracking();
        }
        mActivePointers.clear();
    }
}
