// Stand-in for the input-method library's KeyDetector, written for this app's callers.
package com.android.inputmethod.keyboard;

/**
 * Finds the key of a keyboard under a point in keyboard coordinates.
 */
public class KeyDetector
{
    private final Keyboard mKeyboard;

    public KeyDetector(final Keyboard keyboard)
    {
        mKeyboard = keyboard;
    }

    public Keyboard getKeyboard()
    {
        return mKeyboard;
    }

    /**
     * Spacers are never hit; null when no key lies under the point or there is no keyboard.
     */
    public Key detectHitKey(final int x, final int y)
    {
        if (mKeyboard == null)
        {
            return null;
        }
        for (final Key key : mKeyboard.getSortedKeys())
        {
            if (!key.isSpacer() && key.contains(x, y))
            {
                return key;
            }
        }
        return null;
    }
}
