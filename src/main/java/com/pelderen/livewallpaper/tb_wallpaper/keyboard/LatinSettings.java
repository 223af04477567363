/*
 * Switches off every optional keyboard behaviour the overridden Settings getters cover, whatever
 * the base class would return. Sound, vibration, key previews, dictionaries, auto-correction,
 * suggestions, gesture input, extra keys and split layout all report false.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import com.android.inputmethod.latin.settings.Settings;

public class LatinSettings extends Settings {

    @Override
    public boolean isKeypressSoundEnabled() {
        return false;
    }

    @Override
    public boolean isKeyVibrationEnabled() {
        return false;
    }

    /**
     * With previews off, the zero dismiss delay below never comes into play.
     */
    @Override
    public boolean isKeyPreviewPopupEnabled() {
        return false;
    }

    @Override
    public boolean usePersonalizedDicts() {
        return false;
    }

    @Override
    public boolean useContactsDict() {
        return false;
    }

    @Override
    public boolean isAutoCapEnabled() {
        return false;
    }

    @Override
    public boolean isAutoCorrectEnabled() {
        return false;
    }

    @Override
    public boolean isBigramPredictionEnabled() {
        return false;
    }

    /**
     * Suggestions stay off even though dictionaries, bigram prediction and auto-correction are
     * also individually disabled above.
     */
    @Override
    public boolean areSuggestionsEnabled() {
        return false;
    }

    @Override
    public boolean isSlidingKeyInputPreviewEnabled() {
        return false;
    }

    @Override
    public boolean blockPotentiallyOffensive() {
        return false;
    }

    @Override
    public boolean useDoubleSpacePeriod() {
        return false;
    }

    @Override
    public boolean isNumbersRowEnabled() {
        return false;
    }

    @Override
    public boolean isSymbolsHintsEnabled() {
        return false;
    }

    @Override
    public boolean showVoiceInputKey() {
        return false;
    }

    @Override
    public boolean showLxxSuggestionUi() {
        return false;
    }

    @Override
    public boolean showLanguageSwitchKey() {
        return false;
    }

    @Override
    public boolean isGestureInputEnabled() {
        return false;
    }

    @Override
    public boolean isGestureFloatingPreviewTextEnabled() {
        return false;
    }

    @Override
    public boolean isSplitKeyboardEnabled() {
        return false;
    }

    @Override
    public boolean includesOtherImesInLanguageSwitchList() {
        return false;
    }

    @Override
    public boolean isGestureTrailEnabled() {
        return false;
    }

    /**
     * Zero volume and zero vibration duration match the disabled sound and vibration flags.
     */
    @Override
    public float getKeypressSoundVolume() {
        return 0;
    }

    @Override
    public int getKeypressVibrationDuration() {
        return 0;
    }

    @Override
    public int getKeyPreviewPopupDismissDelay() {
        return 0;
    }
}
