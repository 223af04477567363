// Stand-in for the input-method library's GestureStrokeDrawingParams, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.latin.R;

/**
 * How a gesture stroke is sampled for drawing, read from the keyboard view's attributes.
 */
public class GestureStrokeDrawingParams
{
    public final float mMinSamplingDistance;
    public final int mMaxInterpolationAngularThreshold;
    public final float mMaxInterpolationDistanceThreshold;
    public final int mMaxInterpolationSegments;

    public GestureStrokeDrawingParams(final TypedArray mainKeyboardViewAttr)
    {
        mMinSamplingDistance = mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureTrailMinSamplingDistance, 0);
        mMaxInterpolationAngularThreshold = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailMaxInterpolationAngularThreshold, 0);
        mMaxInterpolationDistanceThreshold = mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureTrailMaxInterpolationDistanceThreshold, 0);
        mMaxInterpolationSegments = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailMaxInterpolationSegments, 0);
    }
}
