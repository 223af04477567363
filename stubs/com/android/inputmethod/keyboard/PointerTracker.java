// Stand-in for the input-method library's PointerTracker, written for this app's callers.
package com.android.inputmethod.keyboard;

import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.internal.DrawingProxy;
import com.android.inputmethod.keyboard.internal.GestureStrokeDrawingParams;
import com.android.inputmethod.keyboard.internal.GestureStrokeRecognitionParams;
import com.android.inputmethod.keyboard.internal.TimerProxy;
import com.android.inputmethod.keyboard.internal.TypingTimeRecorder;
import com.android.inputmethod.latin.R;

/**
 * Follows one finger (pointer id) on the keyboard: the key it pressed going down is released and
 * typed when it goes up.
 */
public class PointerTracker
{
    public static class PointerTrackerParams
    {
        public final int mSuppressKeyPreviewAfterBatchInputDuration;

        public PointerTrackerParams(final TypedArray mainKeyboardViewAttr)
        {
            mSuppressKeyPreviewAfterBatchInputDuration = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_suppressKeyPreviewAfterBatchInputDuration, 0);
        }
    }

    private final DrawingProxy mDrawingProxy;
    private final TypingTimeRecorder mTypingTimeRecorder;
    private KeyboardActionListener mListener = KeyboardActionListener.EMPTY_LISTENER;
    private PointerTrackerFactory mFactory;
    private KeyDetector mKeyDetector;
    private Key mCurrentKey;
    private int mLastX;
    private int mLastY;

    public PointerTracker(final int id, final GestureStrokeRecognitionParams gestureStrokeRecognitionParams,
                          final GestureStrokeDrawingParams gestureStrokeDrawingParams, final DrawingProxy drawingProxy,
                          final TimerProxy timerProxy, final boolean needsPhantomSuddenMoveEventHack,
                          final PointerTrackerParams params, final TypingTimeRecorder typingTimeRecorder)
    {
        mDrawingProxy = drawingProxy;
        mTypingTimeRecorder = typingTimeRecorder;
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener)
    {
        mListener = listener;
    }

    public void setFactory(final PointerTrackerFactory factory)
    {
        mFactory = factory;
    }

    public void setKeyDetectorInner(final KeyDetector keyDetector)
    {
        mKeyDetector = keyDetector;
    }

    public Key getKey()
    {
        return mCurrentKey;
    }

    public void getLastCoordinates(final int[] outCoords)
    {
        outCoords[0] = mLastX;
        outCoords[1] = mLastY;
    }

    public void setReleasedKeyGraphics(final Key key, final boolean withAnimation)
    {
        if (key != null)
        {
            key.onReleased();
            mDrawingProxy.invalidateKey(key);
        }
    }

    public void dismissMoreKeysPanel()
    {
        if (mDrawingProxy.isShowingMoreKeysPanel())
        {
            mDrawingProxy.onDismissMoreKeysPanel();
        }
    }

    /**
     * Finger down at (x, y) in keyboard coordinates: presses the key there and returns it (null
     * when there is none).
     */
    Key onDown(final int x, final int y)
    {
        mLastX = x;
        mLastY = y;
        mFactory.getPointerTrackerQueue().add(this);
        // The only hit test is at the down point. Unlike the library's tracker, no move events
        // follow, so sliding onto another key or long-pressing for more keys never happens here.
        mCurrentKey = mKeyDetector.detectHitKey(x, y);
        if (mCurrentKey != null)
        {
            mCurrentKey.onPressed();
            mDrawingProxy.invalidateKey(mCurrentKey);
        }
        return mCurrentKey;
    }

    /**
     * Finger up: releases the pressed key, gives its code to the listener and returns it.
     */
    Key onUp(final int x, final int y, final long eventTime)
    {
        mLastX = x;
        mLastY = y;
        mFactory.getPointerTrackerQueue().remove(this);
        final Key key = mCurrentKey;
        mCurrentKey = null;
        if (key != null)
        {
            setReleasedKeyGraphics(key, true);
            mTypingTimeRecorder.onCodeInput(eventTime);
            mListener.onCodeInput(key.getCode(), x, y);
        }
        return key;
    }

    /**
     * Releases the pressed key without typing it.
     */
    public void cancelTracking()
    {
        setReleasedKeyGraphics(mCurrentKey, false);
        mCurrentKey = null;
    }
}
