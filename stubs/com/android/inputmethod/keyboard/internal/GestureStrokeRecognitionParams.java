// Stand-in for the input-method library's GestureStrokeRecognitionParams, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.latin.R;

/**
 * Thresholds for recognising a gesture stroke, read from the keyboard view's attributes.
 */
public class GestureStrokeRecognitionParams
{
    public final int mStaticTimeThresholdAfterFastTyping;

    public GestureStrokeRecognitionParams(final TypedArray mainKeyboardViewAttr)
    {
        mStaticTimeThresholdAfterFastTyping = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureStaticTimeThresholdAfterFastTyping, 0);
    }
}
