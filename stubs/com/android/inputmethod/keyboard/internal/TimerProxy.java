// Stand-in for the input-method library's TimerProxy, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.Key;

/**
 * Delayed work of the keyboard view.
 */
public interface TimerProxy
{
    void postDismissKeyPreview(Key key, long delay);
}
