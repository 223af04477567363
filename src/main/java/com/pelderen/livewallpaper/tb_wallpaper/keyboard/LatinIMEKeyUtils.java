/*
 * Picks the drawables, colours and text sizes used to paint a keyboard key from a
 * KeyboardThemeResources theme, choosing by the key's icon id, label length and background kind.
 * Background and text colour both choose among "normal", "noPreview" and "space" variants, each
 * with a big-size counterpart. To read a key's drawable state without drawing it, the key is asked
 * to choose among three fixed colour drawables, and the chosen one is inspected.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.common.StringUtils;

public class LatinIMEKeyUtils {

    /**
     * Probe drawables for getState and hasPreview: only which of the three the key returns, and
     * that drawable's state, are used, not the colours.
     */
    private static final ColorDrawable RED = new ColorDrawable(0xFFFF0000);
    private static final ColorDrawable GREEN = new ColorDrawable(0xFF00FF00);
    private static final ColorDrawable BLUE = new ColorDrawable(0xFF0000FF);

    /**
     * The three arguments go in the order normal, no-preview, space, each swapped for its big
     * variant when useBigSizeKey is true.
     */
    public static Drawable selectBackground(final Key key, final KeyboardThemeResources theme, final boolean useBigSizeKey) {
        return key.selectBackgroundDrawable(
                !useBigSizeKey ? theme.keyBackground.normal : theme.keyBackground.bigNormal,
                !useBigSizeKey ? theme.keyBackground.noPreview : theme.keyBackground.bigNoPreview,
                !useBigSizeKey ? theme.keyBackground.space : theme.keyBackground.bigSpace);
    }

    public static float selectTextSize(final Key key, final KeyboardTextSizes textSizes) {
        // One code point gets the character size, anything else the label size: "a" → char size,
        // "Tab" → label size.
        return StringUtils.codePointCount(key.getLabel()) == 1 ?
                textSizes.getCharTextSize() : textSizes.getLabelTextSize();
    }

    public static int selectTextColor(final Key key, final KeyboardThemeResources theme,
                                      final boolean useBigSizeKey) {
        final ColorStateList colorList;
        // Space keys are tested first, so they always use keyLabel.space, whatever the key size or
        // preview kind.
        if (isSpaceKey(key)) {
            colorList = theme.keyLabel.space;
        } else if (hasPreview(key)) {
            colorList = !useBigSizeKey ? theme.keyLabel.normal : theme.keyLabel.bigNormal;
        } else {
            colorList = !useBigSizeKey ? theme.keyLabel.noPreview : theme.keyLabel.bigNoPreview;
        }
        // Falls back to the list's default colour when no entry matches the key's current state.
        return colorList.getColorForState(getState(key), colorList.getDefaultColor());
    }

    @Nullable
    public static Drawable selectIcon(final Context context, final Keyboard keyboard,
                                      final Key key, final KeyboardThemeResources theme) {
        final int iconId = key.getIconId();
        // Special handling for the upper-case key and keys in shift state.
        if (iconId == KeyboardIconsSet.getIconId("shift_key")) {
            return theme.shiftSymbol.def;
        } else if (iconId == KeyboardIconsSet.getIconId("shift_key_shifted")) {
            // Element ids 4 and 3 get the locked shift symbol; any other element with a shifted
            // shift key gets the pressed one.
            switch (keyboard.mId.mElementId) {
                // Shift-locked keyboard elements
                case 4:
                case 3:
                    return theme.shiftSymbol.locked;
                default:
                    return theme.shiftSymbol.pressed;
            }
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("delete_key")) {
            return theme.deleteSymbol;
        } else if (isSpaceKey(key)) {
            return theme.spaceSymbol;
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("done_key")) {
            return theme.actionSymbol.done;
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("search_key")) {
            return theme.actionSymbol.search;
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("go_key")) {
            return theme.actionSymbol.go;
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("send_key")) {
            return theme.actionSymbol.send;
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("next_key")) {
            return theme.actionSymbol.next;
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("enter_key")) {
            return theme.actionSymbol.enter;
        } else if (key.getIconId() == KeyboardIconsSet.getIconId("emoji_action_key")) {
            return theme.emojiViewTextDrawable;
        }
        // Keys with labels only, or with an icon id not listed above, get no icon.
        return null;
    }

    public static int selectHintColor(final Key key, final KeyboardThemeResources theme,
                                      final boolean useBigSizeKey) {
        // TODO: Currently {@link selectTextColor(Key,KeyboardThemeResources,boolean} has exactly
        // the same implementation. Merge them when appropriate.
        return selectTextColor(key, theme, useBigSizeKey);
    }

    public static int[] getState(final Key key) {
        // The state is read from whichever probe the key picked, so callers get the key's current
        // state without touching theme drawables.
        return key.selectBackgroundDrawable(RED, GREEN, BLUE).getState();
    }

    public static boolean isSpaceKey(final Key key) {
        return key.getIconId() == KeyboardIconsSet.getIconId("space_key") ||
                key.getIconId() == KeyboardIconsSet.getIconId("space_key_for_number_layout");
    }

    private static boolean hasPreview(final Key key) {
        // GREEN sits in the no-preview slot, the same slot selectBackground fills with noPreview,
        // so any other choice means the key shows a preview.
        return key.selectBackgroundDrawable(RED, GREEN, BLUE) != GREEN;
    }
}
