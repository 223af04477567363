/*
 * Immutable bundle of the inputs for building a keyboard layout: the editor session, the subtype,
 * the layout-set XML resource and three feature flags. Callers fill a Builder through chained
 * setters and then call build(), which copies the values into a new instance through the private
 * constructor. After that, the values can only be read through the getters.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.RichInputMethodSubtype;

/**
 * Parameters used to build the keyboard layout.
 */
public class KeyboardLayoutParams {
    /**
     * Current {@link EditorInfo} from the input session.
     */
    private final EditorInfo mEditorInfo;

    /**
     * Current subtype.
     */
    private final RichInputMethodSubtype mSubtype;

    /**
     * Keyboard layout XML resource id.
     */
    private final int mKeyboardLayoutSetResId;

    /**
     * True if speech options should be shown.
     */
    private final boolean mVoiceInputKeyEnabled;

    /**
     * Whether languages switch key should be shown.
     */
    private final boolean mLanguageSwitchKeyEnabled;

    /**
     * Whether split keyboard will be shown.
     */
    private final boolean mSplitLayoutEnabledByUser;

    /**
     * Builder pattern to construct the parameters.
     */
    public static class Builder {
        /**
         * Builder fields start at Java defaults (null, 0, false) and keep them unless a setter is
         * called.
         */
        private RichInputMethodSubtype mSubtype;
        private EditorInfo mEditorInfo;
        private int mKeyboardLayoutSetResId;
        private boolean mVoiceInputKeyEnabled;
        private boolean mLanguageSwitchKeyEnabled;
        private boolean mSplitLayoutEnabledByUser;

        /**
         * Copies the current values without validation. The same builder can therefore produce
         * several instances, and later setter calls do not change instances already built.
         */
        public KeyboardLayoutParams build() {
            return new KeyboardLayoutParams(mEditorInfo, mSubtype, mKeyboardLayoutSetResId,
                mVoiceInputKeyEnabled, mLanguageSwitchKeyEnabled, mSplitLayoutEnabledByUser);
        }

        /**
         * Null is allowed, matching the nullable getter.
         */
        public Builder setEditorInfo(@Nullable final EditorInfo editorInfo) {
            mEditorInfo = editorInfo;
            return this;
        }

        /**
         * The subtype is declared non-null for callers of getSubtype, so set it before build().
         */
        public Builder setSubtype(@NonNull final RichInputMethodSubtype subtype) {
            mSubtype = subtype;
            return this;
        }

        /**
         * Expects an XML resource id; the annotation lets lint flag other resource types.
         */
        public Builder setKeyboardLayoutSetResId(@XmlRes final int keyboardLayoutResId) {
            mKeyboardLayoutSetResId = keyboardLayoutResId;
            return this;
        }

        public Builder setVoiceInputKeyEnabled(final boolean enabled) {
            mVoiceInputKeyEnabled = enabled;
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public Builder setSplitLayoutEnabledByUser(final boolean enabled) {
            mSplitLayoutEnabledByUser = enabled;
            return this;
        }
    }

    /**
     * Private, so instances come only from Builder.build(). The argument order must match build()
     * exactly, because three booleans sit side by side and a swap would still compile.
     */
    private KeyboardLayoutParams(@Nullable final EditorInfo editorInfo,
                                 @NonNull final RichInputMethodSubtype subtype,
                                 @XmlRes final int keyboardLayoutSetResId,
                                 final boolean voiceInputKeyEnabled,
                                 final boolean languageSwitchKeyEnabled,
                                 final boolean splitLayoutEnabledByUser) {
        mEditorInfo = editorInfo;
        mSubtype = subtype;
        mKeyboardLayoutSetResId = keyboardLayoutSetResId;
        mVoiceInputKeyEnabled = voiceInputKeyEnabled;
        mLanguageSwitchKeyEnabled = languageSwitchKeyEnabled;
        mSplitLayoutEnabledByUser = splitLayoutEnabledByUser;
    }

    @Nullable
    public EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    @NonNull
    public RichInputMethodSubtype getSubtype() {
        return mSubtype;
    }

    @XmlRes
    public int getKeyboardLayoutSetResId() {
        return mKeyboardLayoutSetResId;
    }

    public boolean isVoiceInputKeyEnabled() {
        return mVoiceInputKeyEnabled;
    }

    public boolean isLanguageSwitchKeyEnabled() {
        return mLanguageSwitchKeyEnabled;
    }

    public boolean isSplitLayoutEnabledByUser() {
        return mSplitLayoutEnabledByUser;
    }
}
