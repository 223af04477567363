// Stand-in for the input-method library's RichInputMethodSubtype, written for this app's callers.
package com.android.inputmethod.latin;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

public class RichInputMethodSubtype
{
    private final Locale mLocale;

    public RichInputMethodSubtype(final InputMethodSubtype subtype)
    {
        mLocale = Locale.forLanguageTag(subtype.getLocale().replace('_', '-'));
    }

    public Locale getLocale()
    {
        return mLocale;
    }
}
