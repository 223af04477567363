// Stand-in for the input-method library's GestureEnabler, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

/**
 * Gestures are handled only with a main dictionary, when the user allows them, and never in a
 * password field.
 */
public class GestureEnabler
{
    private boolean mMainDictionaryAvailable;
    private boolean mGestureHandlingEnabledByUser;
    private boolean mPasswordInput;

    public void setMainDictionaryAvailability(final boolean mainDictionaryAvailable)
    {
        mMainDictionaryAvailable = mainDictionaryAvailable;
    }

    public void setGestureHandlingEnabledByUser(final boolean gestureHandlingEnabledByUser)
    {
        mGestureHandlingEnabledByUser = gestureHandlingEnabledByUser;
    }

    public void setPasswordMode(final boolean passwordInput)
    {
        mPasswordInput = passwordInput;
    }

    public boolean shouldHandleGesture()
    {
        return mMainDictionaryAvailable && mGestureHandlingEnabledByUser && !mPasswordInput;
    }
}
