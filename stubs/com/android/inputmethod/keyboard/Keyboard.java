// Stand-in for the input-method library's Keyboard, written for this app's callers.
package com.android.inputmethod.keyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Keyboard
{
    public final KeyboardId mId;
    private final List<Key> mSortedKeys;

    Keyboard(final KeyboardId id, final List<Key> keys)
    {
        mId = id;
        final ArrayList<Key> sortedKeys = new ArrayList<Key>(keys);
        Collections.sort(sortedKeys, new Comparator<Key>()
        {
            @Override
            public int compare(final Key a, final Key b)
            {
                return a.getY() != b.getY() ? Integer.compare(a.getY(), b.getY()) : Integer.compare(a.getX(), b.getX());
            }
        });
        mSortedKeys = Collections.unmodifiableList(sortedKeys);
    }

    /**
     * The keys row by row from the top, each row from the left.
     */
    public List<Key> getSortedKeys()
    {
        return mSortedKeys;
    }
}
