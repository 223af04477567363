// Stand-in for the input-method library's TypingTimeRecorder, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

/**
 * Remembers when the last key was typed. The stand-in has no batch (gesture) input, so only fast
 * typing suppresses the key preview.
 */
public class TypingTimeRecorder
{
    private final int mStaticTimeThresholdAfterFastTyping;
    private long mLastTypingTime = -1;

    public TypingTimeRecorder(final int staticTimeThresholdAfterFastTyping, final int suppressKeyPreviewAfterBatchInputDuration)
    {
        mStaticTimeThresholdAfterFastTyping = staticTimeThresholdAfterFastTyping;
    }

    public void onCodeInput(final long eventTime)
    {
        mLastTypingTime = eventTime;
    }

    public boolean needsToSuppressKeyPreviewPopup(final long eventTime)
    {
        return mLastTypingTime >= 0 && eventTime - mLastTypingTime < mStaticTimeThresholdAfterFastTyping;
    }
}
