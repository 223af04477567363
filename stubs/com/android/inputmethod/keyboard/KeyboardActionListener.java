// Stand-in for the input-method library's KeyboardActionListener, written for this app's callers.
package com.android.inputmethod.keyboard;

/**
 * Receives the code of each key typed.
 */
public interface KeyboardActionListener
{
    void onCodeInput(int primaryCode, int x, int y);

    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener()
    {
        @Override
        public void onCodeInput(final int primaryCode, final int x, final int y)
        {
        }
    };
}
