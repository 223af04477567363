// Stand-in for the input-method library's KeyboardIconsSet, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import java.util.Arrays;
import java.util.List;

/**
 * Numbers the key icons by name; the theme supplies the pictures.
 */
public final class KeyboardIconsSet
{
    public static final int ICON_UNDEFINED = 0;

    private static final List<String> NAMES = Arrays.asList("shift_key", "shift_key_shifted", "delete_key",
            "space_key", "space_key_for_number_layout", "enter_key", "done_key", "search_key", "go_key",
            "send_key", "next_key", "emoji_action_key");

    private KeyboardIconsSet()
    {
    }

    /**
     * Returns ICON_UNDEFINED for a name that is not an icon.
     */
    public static int getIconId(final String name)
    {
        return NAMES.indexOf(name) + 1;
    }
}
