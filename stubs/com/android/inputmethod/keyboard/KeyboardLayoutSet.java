// Stand-in for the input-method library's KeyboardLayoutSet, written for this app's callers.
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.latin.RichInputMethodSubtype;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The keyboards of one field: a QWERTY layout in four rows over the given geometry. Element ids 0
 * to 4 are the alphabet (1 to 4 shifted: upper case with the shifted shift icon), 5 and up the
 * symbols.
 */
public class KeyboardLayoutSet
{
    private static final int ELEMENT_ALPHABET = 0;
    private static final int ELEMENT_SYMBOLS = 5;

    private static final int CODE_SHIFT = -1;
    private static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    private static final int CODE_DELETE = -5;
    private static final int CODE_EMOJI = -11;

    private static final int COLUMNS = 10;
    private static final int ROWS = 4;
    private static final String[] ALPHABET_ROWS = { "qwertyuiop", "asdfghjkl", "zxcvbnm" };
    private static final String[] SYMBOLS_ROWS = { "1234567890", "@#$%&-+()", "*\"':;!?" };

    private final int mWidth;
    private final int mHeight;
    private final Locale mLocale;
    private final boolean mVoiceInputKeyEnabled;
    private final boolean mPasswordInput;
    private final String mEnterIconName;

    public static class Builder
    {
        private final EditorInfo mEditorInfo;
        private Locale mLocale;
        private int mWidth;
        private int mHeight;
        private boolean mVoiceInputKeyEnabled;

        public Builder(final Context context, final EditorInfo editorInfo)
        {
            mEditorInfo = editorInfo;
            mLocale = context.getResources().getConfiguration().locale;
        }

        public Builder setKeyboardGeometry(final int keyboardWidth, final int keyboardHeight)
        {
            mWidth = keyboardWidth;
            mHeight = keyboardHeight;
            return this;
        }

        /**
         * The subtype's locale gives the upper case of the letters.
         */
        public Builder setSubtype(final RichInputMethodSubtype subtype)
        {
            mLocale = subtype.getLocale();
            return this;
        }

        /**
         * The stand-in has one layout, never split.
         */
        public Builder setSplitLayoutEnabledByUser(final boolean enabled)
        {
            return this;
        }

        /**
         * The stand-in's layout has no language switch key.
         */
        public Builder setLanguageSwitchKeyEnabled(final boolean enabled)
        {
            return this;
        }

        /**
         * When enabled, the period key also starts voice input.
         */
        public Builder setVoiceInputKeyEnabled(final boolean enabled)
        {
            mVoiceInputKeyEnabled = enabled;
            return this;
        }

        /**
         * The library's builder throws when no subtype has been set; this one builds anyway and
         * keeps the locale read from the context's configuration.
         */
        public KeyboardLayoutSet build()
        {
            return new KeyboardLayoutSet(this);
        }
    }

    private KeyboardLayoutSet(final Builder builder)
    {
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mLocale = builder.mLocale;
        mVoiceInputKeyEnabled = builder.mVoiceInputKeyEnabled;
        // Only the password flag and the enter icon come from the field here; the library also
        // picks a keyboard mode such as number, phone, email or URL from the input type, while
        // this stub gives QWERTY for all of them.
        mPasswordInput = isPasswordInput(builder.mEditorInfo);
        mEnterIconName = getEnterIconName(builder.mEditorInfo);
    }

    public Keyboard getKeyboard(final int elementId)
    {
        // Every id from 5 up gives this same symbols layout, whereas the library gives its higher
        // ids, such as shifted symbols, phone, number and emoji, layouts of their own.
        final boolean symbols = elementId >= ELEMENT_SYMBOLS;
        final String[] rows = symbols ? SYMBOLS_ROWS : ALPHABET_ROWS;
        final ArrayList<Key> keys = new ArrayList<Key>();
        for (int row = 0; row < rows.length; row++)
        {
            // Shorter rows are centred.
            final float start = (COLUMNS - rows[row].length()) / 2f;
            for (int i = 0; i < rows[row].length(); i++)
            {
                final String character = rows[row].substring(i, i + 1);
                final String label = elementId == ELEMENT_ALPHABET || symbols ? character : character.toUpperCase(mLocale);
                final String hintLabel = row == 0 && !symbols ? SYMBOLS_ROWS[0].substring(i, i + 1) : null;
                addKey(keys, label.codePointAt(0), label, hintLabel, null, Key.BACKGROUND_NORMAL, row, start + i, 1);
            }
        }
        addKey(keys, Key.CODE_UNSPECIFIED, null, null, null, Key.BACKGROUND_NORMAL, 1, 0, 0.5f);
        addKey(keys, Key.CODE_UNSPECIFIED, null, null, null, Key.BACKGROUND_NORMAL, 1, 9.5f, 0.5f);
        if (symbols)
        {
            addKey(keys, CODE_SHIFT, "=\\<", null, null, Key.BACKGROUND_FUNCTIONAL, 2, 0, 1.5f);
        }
        else
        {
            addKey(keys, CODE_SHIFT, null, null, elementId == ELEMENT_ALPHABET ? "shift_key" : "shift_key_shifted", Key.BACKGROUND_FUNCTIONAL, 2, 0, 1.5f);
        }
        addKey(keys, CODE_DELETE, null, null, "delete_key", Key.BACKGROUND_FUNCTIONAL, 2, 8.5f, 1.5f);
        addKey(keys, CODE_SWITCH_ALPHA_SYMBOL, symbols ? "ABC" : "?123", null, null, Key.BACKGROUND_FUNCTIONAL, 3, 0, 1.5f);
        addKey(keys, CODE_EMOJI, null, null, "emoji_action_key", Key.BACKGROUND_FUNCTIONAL, 3, 1.5f, 1);
        addKey(keys, ' ', null, null, "space_key", Key.BACKGROUND_SPACEBAR, 3, 2.5f, 5);
        addKey(keys, '.', ".", null, null, Key.BACKGROUND_NORMAL, 3, 7.5f, 1);
        addKey(keys, '\n', null, null, mEnterIconName, Key.BACKGROUND_FUNCTIONAL, 3, 8.5f, 1.5f);
        return new Keyboard(new KeyboardId(elementId, mPasswordInput), keys);
    }

    private void addKey(final ArrayList<Key> keys, final int code, final String label, final String hintLabel, final String iconName,
                        final int backgroundType, final int row, final float column, final float width)
    {
        final int iconId = iconName == null ? KeyboardIconsSet.ICON_UNDEFINED : KeyboardIconsSet.getIconId(iconName);
        final boolean voiceKey = code == '.' && mVoiceInputKeyEnabled;
        keys.add(new Key(code, label, hintLabel, iconId, backgroundType, voiceKey,
                getX(column), getY(row), getX(column + width) - getX(column), getY(row + 1) - getY(row)));
    }

    private int getX(final float column)
    {
        return Math.round(column * mWidth / COLUMNS);
    }

    private int getY(final int row)
    {
        return row * mHeight / ROWS;
    }

    private static boolean isPasswordInput(final EditorInfo editorInfo)
    {
        if (editorInfo == null)
        {
            return false;
        }
        final int classAndVariation = editorInfo.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return classAndVariation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || classAndVariation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || classAndVariation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || classAndVariation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * The enter key shows the field's editor action.
     */
    private static String getEnterIconName(final EditorInfo editorInfo)
    {
        if (editorInfo == null || (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
        {
            return "enter_key";
        }
        switch (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION)
        {
            case EditorInfo.IME_ACTION_DONE:
                return "done_key";
            case EditorInfo.IME_ACTION_SEARCH:
                return "search_key";
            case EditorInfo.IME_ACTION_GO:
                return "go_key";
            case EditorInfo.IME_ACTION_SEND:
                return "send_key";
            case EditorInfo.IME_ACTION_NEXT:
                return "next_key";
            default:
                return "enter_key";
        }
    }
}
