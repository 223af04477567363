// Stand-in for the input-method library's KeyboardId, written for this app's callers.
package com.android.inputmethod.keyboard;

/**
 * Which keyboard of a layout set this is, and for what kind of field.
 */
public class KeyboardId
{
    public final int mElementId;
    private final boolean mPasswordInput;

    KeyboardId(final int elementId, final boolean passwordInput)
    {
        mElementId = elementId;
        mPasswordInput = passwordInput;
    }

    public boolean passwordInput()
    {
        return mPasswordInput;
    }
}
