// Stand-in for the input-method library's Key, written for this app's callers.
package com.android.inputmethod.keyboard;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.latin.common.StringUtils;

/**
 * One key of a keyboard: its code, what it shows, where it lies and whether it is pressed.
 */
public class Key
{
    /** The code of a spacer, a key that only takes up room. */
    static final int CODE_UNSPECIFIED = 0;

    static final int BACKGROUND_NORMAL = 0;
    static final int BACKGROUND_FUNCTIONAL = 1;
    static final int BACKGROUND_SPACEBAR = 2;

    private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
    private static final int[] STATE_RELEASED = {};

    private final int mCode;
    private final String mLabel;
    private final String mHintLabel;
    private final int mIconId;
    private final int mBackgroundType;
    private final boolean mVoiceKey;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private boolean mPressed;

    Key(final int code, final String label, final String hintLabel, final int iconId, final int backgroundType, final boolean voiceKey,
        final int x, final int y, final int width, final int height)
    {
        mCode = code;
        mLabel = label;
        mHintLabel = hintLabel;
        mIconId = iconId;
        mBackgroundType = backgroundType;
        mVoiceKey = voiceKey;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    int getCode()
    {
        return mCode;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public String getHintLabel()
    {
        return mHintLabel;
    }

    public int getIconId()
    {
        return mIconId;
    }

    public boolean isSpacer()
    {
        return mCode == CODE_UNSPECIFIED;
    }

    /**
     * A key that also starts voice input; it shows the voice hint.
     */
    public boolean isVoiceKey()
    {
        return mVoiceKey;
    }

    public int getX()
    {
        return mX;
    }

    public int getY()
    {
        return mY;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    boolean contains(final int x, final int y)
    {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }

    void onPressed()
    {
        mPressed = true;
    }

    void onReleased()
    {
        mPressed = false;
    }

    /**
     * Picks the background for this key's kind (letter, function or space key) and sets the key's
     * pressed state on it.
     */
    public Drawable selectBackgroundDrawable(final Drawable keyBackground, final Drawable functionalKeyBackground, final Drawable spacebarBackground)
    {
        final Drawable background;
        if (mBackgroundType == BACKGROUND_SPACEBAR)
        {
            background = spacebarBackground;
        }
        else if (mBackgroundType == BACKGROUND_FUNCTIONAL)
        {
            background = functionalKeyBackground;
        }
        else
        {
            background = keyBackground;
        }
        background.setState(mPressed ? STATE_PRESSED : STATE_RELEASED);
        return background;
    }

    public int selectTextColor(final KeyDrawParams params)
    {
        return mBackgroundType == BACKGROUND_FUNCTIONAL ? params.mFunctionalTextColor : params.mTextColor;
    }

    public Typeface selectTypeface(final KeyDrawParams params)
    {
        return params.mTypeface;
    }

    /**
     * A single character gets the letter size, a longer label the label size.
     */
    public int selectTextSize(final KeyDrawParams params)
    {
        return StringUtils.codePointCount(mLabel) == 1 ? params.mLetterSize : params.mLabelSize;
    }
}
