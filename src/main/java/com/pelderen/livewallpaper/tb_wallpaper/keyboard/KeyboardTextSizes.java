/*
 * Immutable holder for the four text sizes used when painting keys: character keys, label keys,
 * hints and the key preview.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

/**
 * Contains text sizes that are needed in key paint
 */
public class KeyboardTextSizes {
    private final float mCharTextSize;
    private final float mLabelTextSize;
    private final float mHintTextSize;
    private final float mPreviewTextSize;

    /**
     * All four parameters are floats in the same order as the getters, so swapped arguments
     * compile without error. Values are stored as given, with no range check.
     */
    public KeyboardTextSizes(final float charTextSize,
                             final float labelTextSize,
                             final float hintTextSize,
                             final float previewTextSize) {
        mCharTextSize = charTextSize;
        mLabelTextSize = labelTextSize;
        mHintTextSize = hintTextSize;
        mPreviewTextSize = previewTextSize;
    }

    public float getCharTextSize() {
        return mCharTextSize;
    }

    public float getLabelTextSize() {
        return mLabelTextSize;
    }

    public float getHintTextSize() {
        return mHintTextSize;
    }

    public float getPreviewTextSize() {
        return mPreviewTextSize;
    }
}
