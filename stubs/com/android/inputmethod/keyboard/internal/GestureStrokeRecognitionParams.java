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
    public final float mDetectFastMoveSpeedThreshold;
    public final int mDynamicThresholdDecayDuration;
    public final int mRecognitionMinimumTime;
    public final float mRecognitionSpeedThreshold;
    public final float mSamplingMinimumDistance;

    public GestureStrokeRecognitionParams(final TypedArray mainKeyboardViewAttr)
    {
        mStaticTimeThresholdAfterFastTyping = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureStaticTimeThresholdAfterFastTyping, 0);
        mDetectFastMoveSpeedThreshold = mainKeyboardViewAttr.getFraction(R.styleable.MainKeyboardView_gestureDetectFastMoveSpeedThreshold, 1, 1, 0);
        mDynamicThresholdDecayDuration = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureDynamicThresholdDecayDuration, 0);
        mRecognitionMinimumTime = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureRecognitionMinimumTime, 0);
        mRecognitionSpeedThreshold = mainKeyboardViewAttr.getFraction(R.styleable.MainKeyboardView_gestureRecognitionSpeedThreshold, 1, 1, 0);
        mSamplingMinimumDistance = mainKeyboardViewAttr.getFraction(R.styleable.MainKeyboardView_gestureSamplingMinimumDistance, 1, 1, 0);
    }
}
