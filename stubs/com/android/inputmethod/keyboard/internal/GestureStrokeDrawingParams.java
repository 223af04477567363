// Stand-in for the input-method library's GestureStrokeDrawingParams, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;

/**
 * How a gesture stroke is sampled for drawing; the stand-in draws no strokes, so it reads nothing.
 */
public class GestureStrokeDrawingParams
{
    public GestureStrokeDrawingParams(final TypedArray mainKeyboardViewAttr)
    {
    }
}
