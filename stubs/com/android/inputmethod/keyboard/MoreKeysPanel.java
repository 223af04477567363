// Stand-in for the input-method library's MoreKeysPanel, written for this app's callers.
package com.android.inputmethod.keyboard;

import android.view.ViewGroup;

/**
 * A panel of further keys shown over the keyboard.
 */
public interface MoreKeysPanel
{
    void showInParent(ViewGroup parentView);
}
