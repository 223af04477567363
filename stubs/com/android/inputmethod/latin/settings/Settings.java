// Stand-in for the input-method library's Settings, written for this app's callers.
package com.android.inputmethod.latin.settings;

/**
 * The keyboard's settings. This base answers the default of each setting; an app installs its own
 * subclass with initialize().
 */
public class Settings
{
    private static Settings sInstance = new Settings();

    public static void initialize(final Settings settings)
    {
        sInstance = settings;
    }

    public static Settings getInstance()
    {
        return sInstance;
    }

    /**
     * Each getter returns a fixed default instead of reading the user's stored preferences as the
     * library does. A subclass installed with initialize() can override them.
     */
    public boolean isKeypressSoundEnabled()
    {
        return false;
    }

    public boolean isKeyVibrationEnabled()
    {
        return false;
    }

    public boolean isKeyPreviewPopupEnabled()
    {
        return true;
    }

    public boolean usePersonalizedDicts()
    {
        return true;
    }

    public boolean useContactsDict()
    {
        return true;
    }

    public boolean isAutoCapEnabled()
    {
        return true;
    }

    public boolean isAutoCorrectEnabled()
    {
        return true;
    }

    public boolean isBigramPredictionEnabled()
    {
        return true;
    }

    public boolean areSuggestionsEnabled()
    {
        return true;
    }

    public boolean isSlidingKeyInputPreviewEnabled()
    {
        return true;
    }

    public boolean blockPotentiallyOffensive()
    {
        return true;
    }

    public boolean useDoubleSpacePeriod()
    {
        return true;
    }

    public boolean isNumbersRowEnabled()
    {
        return false;
    }

    public boolean isSymbolsHintsEnabled()
    {
        return true;
    }

    public boolean showVoiceInputKey()
    {
        return true;
    }

    public boolean showLxxSuggestionUi()
    {
        return true;
    }

    public boolean showLanguageSwitchKey()
    {
        return true;
    }

    public boolean isGestureInputEnabled()
    {
        return true;
    }

    public boolean isGestureFloatingPreviewTextEnabled()
    {
        return true;
    }

    public boolean isSplitKeyboardEnabled()
    {
        return false;
    }

    public boolean includesOtherImesInLanguageSwitchList()
    {
        return false;
    }

    public boolean isGestureTrailEnabled()
    {
        return true;
    }

    public float getKeypressSoundVolume()
    {
        return 0.5f;
    }

    public int getKeypressVibrationDuration()
    {
        return 20;
    }

    public int getKeyPreviewPopupDismissDelay()
    {
        return 70;
    }
}
