/*
 * Keyboard rendering helpers: a drawable loader that picks the API by platform level, font sizes
 * interpolated between per-kind minimum and maximum dimensions, a colour-matrix tint for icons,
 * and creation of the English keyboard input method subtype. All three interpolated sizes use one
 * shared fraction.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.inputmethod.InputMethodSubtype;

import com.pelderen.livewallpaper.tb_wallpaper.R;

public class KeyboardUtilities {

    /**
     * Both percentages are multiplied into one fraction for MathUtils.lerp; at the 0.5 defaults
     * that fraction is 0.5 × 0.5 = 0.25.
     */
    private static float mKeyboardHeightPercent = 0.5f;
    private static float mFontSizePercent = 0.5f;

    static Drawable getDrawable(final Context context, final @DrawableRes int drawableId) {
        // Context.getDrawable exists from API 21; older releases fall back to the Resources
        // method.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getDrawable(drawableId) :
            context.getResources().getDrawable(drawableId);
    }

    /**
     * @param context Context to get preferred font size from.
     * @return Char/Symbols key font size to be used.
     */
    static int getCharKeyFontSize(final Context context) {
        final int minFontKeySize = context.getResources().getDimensionPixelSize(R.dimen.char_key_min_font_size);
        final int maxFontKeySize = context.getResources().getDimensionPixelSize(R.dimen.char_key_max_font_size);

        // Minimum and maximum are dimension resources converted to whole pixels, passed to
        // MathUtils.lerp with the shared fraction.
        return MathUtils.lerp(minFontKeySize, maxFontKeySize, (mFontSizePercent * mKeyboardHeightPercent));
    }

    /**
     * @param context Context to get preferred font size from.
     * @return Label key font size to be used.
     */
    static int getLabelKeyFontSize(final Context context) {
        final int minFontKeySize = context.getResources().getDimensionPixelSize(R.dimen.label_key_min_font_size);
        final int maxFontKeySize = context.getResources().getDimensionPixelSize(R.dimen.label_key_max_font_size);

        return MathUtils.lerp(minFontKeySize, maxFontKeySize, (mFontSizePercent * mKeyboardHeightPercent));
    }

    /**
     * @param context Context to base the hint from.
     * @return The font size of the text labels used as hints.
     */
    static int getHintFontSize(final Context context) {
        final float hintPercent = .5f;
        // Half the character key size, truncated: a 25 px character size gives a 12 px hint.
        return (int) (getCharKeyFontSize(context) * hintPercent);
    }

    /**
     * Get the font-size if the preview pop-up dialog shown.
     */
    static int getKeyPreviewFontSize(final Context context) {
        final int minFontKeySize = context.getResources().getDimensionPixelSize(R.dimen.preview_min_font_size);
        final int maxFontKeySize = context.getResources().getDimensionPixelSize(R.dimen.preview_max_font_size);

        return MathUtils.lerp(minFontKeySize, maxFontKeySize, (mFontSizePercent * mKeyboardHeightPercent));
    }

    public static Drawable applyFilterColorToIcon(final Drawable myIcon, final int iColor) {
        // Extracts red, green and blue from an RGB int; for 0x800000, red is 8388608 / 65535 = 128
        // after integer division.
        int red = (iColor & 0xFF0000) / 0xFFFF;
        int green = (iColor & 0xFF00) / 0xFF;
        int blue = iColor & 0xFF;

        // Each colour row has zeros in its four multiplier columns and the component in its offset
        // column, so every pixel's RGB becomes that constant colour. The alpha row keeps the
        // source alpha, which preserves the icon's shape.
        float[] matrix = {
            0,
            0,
            0,
            0,
            red,
            0,
            0,
            0,
            0,
            green,
            0,
            0,
            0,
            0,
            blue,
            0,
            0,
            0,
            1,
            0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        // The passed drawable is changed in place and returned.
        myIcon.setColorFilter(colorFilter);
        return myIcon;
    }

    public static  InputMethodSubtype createSubtype(final Context context) {
        final String subtypeLocale = "en";

        InputMethodSubtype subtype;
        // Before API 19 the deprecated constructor is used, with the name resource, no icon (0),
        // English locale, keyboard mode, no extra value, not auxiliary, and overriding implicitly
        // enabled subtypes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            subtype = new InputMethodSubtype(
                R.string.app_name,
                0,
                subtypeLocale,
                "keyboard",
                null,
                false,
                true);
        } else {
            InputMethodSubtype.InputMethodSubtypeBuilder subtypeBuilder = new InputMethodSubtype.InputMethodSubtypeBuilder();
            // The builder path also marks the subtype ASCII-capable, which the older constructor
            // cannot express.
            subtypeBuilder.setIsAsciiCapable(true);
            subtypeBuilder.setOverridesImplicitlyEnabledSubtype(true);
            subtypeBuilder.setSubtypeLocale(subtypeLocale);
            subtypeBuilder.setSubtypeMode("keyboard");

            subtypeBuilder.setSubtypeNameResId(R.string.app_name);
            subtypeBuilder.setSubtypeExtraValue(null);
            subtypeBuilder.setIsAuxiliary(false);

            subtype = subtypeBuilder.build();
        }

        return subtype;
    }
}
