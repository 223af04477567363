/*
 * Mutable, publicly writable container for everything a keyboard theme supplies: a colour palette,
 * key backgrounds, label colours, the preview, the more-keys popup, the top bar and symbol
 * drawables. Only the palette is created with the instance; every other group field starts null
 * and must be assigned before use. The voice hint icon is the only derived value, built lazily
 * from a bundled drawable tinted with the normal key label colour.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pelderen.livewallpaper.tb_wallpaper.R;

/**
 * A set of resources that construct a theme and apply it to the various ui elements of the
 * keyboard view.
 */
public class KeyboardThemeResources {
    public static class ColorPalette {
        /**
         * Colours are ARGB ints; the 0xFF top byte makes each default fully opaque.
         */
        public int accent = 0xFFF69322;
        public int primary = 0xFF222A38;
        public int card = 0xFFFFFFFF;
        public int textAccent = 0xFFFFFFFF;
        public int textBackground = 0xFF222222;
        public int textPrimary = 0xFFFFFFFF;
        public int textCard = 0xFF222222;

        public int menuBackground = 0xFFEEEEEE;
    }

    public ColorPalette colorPalette = new ColorPalette();

    public static class KeyBackgroundTheme {
        public Drawable normal;
        public Drawable space;
        public Drawable noPreview;
        public Drawable bigNormal;
        public Drawable bigSpace;
        public Drawable bigNoPreview;
    }

    public KeyBackgroundTheme keyBackground;

    public int swipeTrailColor;

    public static class TopbarTheme {
        public Drawable background;
        public int topbarFunctionsColor;
        public int topbarTextColor;
    }

    public TopbarTheme topbar;

    public static class KeyLabelTheme {
        public ColorStateList normal;
        public ColorStateList space;
        public ColorStateList noPreview;
        public ColorStateList bigNormal;
        public ColorStateList bigNoPreview;
    }

    public KeyLabelTheme keyLabel;

    public static class KeyPreviewTheme {
        public Drawable background;
        public int labelColor;
    }

    public KeyPreviewTheme keyPreview;

    public static class MoreKeysTheme {
        public Drawable background;
        public Drawable keyBackground;
        public ColorStateList keyLabelColor;
    }

    public MoreKeysTheme moreKeys;

    public Drawable keyboardBackground;

    public static class ActionSymbolTheme {
        public Drawable done;
        public Drawable enter;
        public Drawable go;
        public Drawable next;
        public Drawable search;
        public Drawable send;
    }

    public ActionSymbolTheme actionSymbol;

    public static class ShiftSymbolTheme {
        public Drawable pressed;
        public Drawable locked;
        public Drawable def;
    }

    public ShiftSymbolTheme shiftSymbol;

    public Drawable deleteSymbol;

    public Drawable spaceSymbol;

    private Drawable mVoiceHintDrawable;

    public Drawable emojiViewTextDrawable;

    /**
     * Builds the icon on the first call and returns the same cached instance afterwards, so the
     * tint reflects keyLabel.normal as it was at that first call. keyLabel and keyLabel.normal
     * must be set beforehand.
     */
    public Drawable getVoiceHintDrawable(final Context context) {
        if (mVoiceHintDrawable == null) {
            // mutate() gives this copy its own state, so the colour filter does not tint other
            // drawables loaded from the same resource.
            mVoiceHintDrawable = ContextCompat.getDrawable(context, R.drawable.kbd_hint_voice).mutate();
            mVoiceHintDrawable.setColorFilter(keyLabel.normal.getDefaultColor(), PorterDuff.Mode.MULTIPLY);
        }

        return mVoiceHintDrawable;
    }
}
