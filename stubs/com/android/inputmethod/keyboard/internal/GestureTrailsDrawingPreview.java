// Stand-in for the input-method library's GestureTrailsDrawingPreview, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

import com.android.inputmethod.latin.R;

/**
 * Holds how gesture trails look; the stand-in draws no trails.
 */
public class GestureTrailsDrawingPreview
{
    public static class DrawingParams
    {
        public int mTrailColor;
        public float mTrailStartWidth;
        public float mTrailEndWidth;
        public int mFadeoutDuration;
    }

    private final DrawingParams mDrawingParams = new DrawingParams();

    public GestureTrailsDrawingPreview(final TypedArray mainKeyboardViewAttr)
    {
        mDrawingParams.mTrailColor = mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_gestureTrailColor, 0);
        mDrawingParams.mTrailStartWidth = mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureTrailStartWidth, 0);
        mDrawingParams.mTrailEndWidth = mainKeyboardViewAttr.getDimension(R.styleable.MainKeyboardView_gestureTrailEndWidth, 0);
        mDrawingParams.mFadeoutDuration = mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_gestureTrailFadeoutDuration, 0);
    }

    public DrawingParams getDrawingParams()
    {
        return mDrawingParams;
    }
}
