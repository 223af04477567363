// Stand-in for the input-method library's KeyDrawParams, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Typeface;

import com.android.inputmethod.latin.R;

/**
 * Text sizes, colours and typeface of key labels, read from the keyboard view's attributes.
 */
public class KeyDrawParams
{
    public final int mLetterSize;
    public final int mLabelSize;
    public final int mTextColor;
    public final int mFunctionalTextColor;
    public final Typeface mTypeface;

    public KeyDrawParams(final TypedArray mainKeyboardViewAttr)
    {
        mLetterSize = mainKeyboardViewAttr.getDimensionPixelSize(R.styleable.MainKeyboardView_keyLetterSize, 0);
        mLabelSize = mainKeyboardViewAttr.getDimensionPixelSize(R.styleable.MainKeyboardView_keyLabelSize, 0);
        mTextColor = mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_keyTextColor, 0);
        mFunctionalTextColor = mainKeyboardViewAttr.getColor(R.styleable.MainKeyboardView_functionalTextColor, 0);
        mTypeface = Typeface.defaultFromStyle(mainKeyboardViewAttr.getInt(R.styleable.MainKeyboardView_keyTypeface, Typeface.NORMAL));
    }
}
