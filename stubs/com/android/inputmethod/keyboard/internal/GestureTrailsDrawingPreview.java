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
    }

    private final DrawingParams mDrawingParams = new DrawingParams();

    public GestureTrailsDrawingPreview(final TypedArray mainKeyboardViewAttr)
    {
        mDrawingParams.mTrailColor = mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_gestureTrailColor, 0);
    }

    public DrawingParams getDrawingParams()
    {
        return mDrawingParams;
    }
}
