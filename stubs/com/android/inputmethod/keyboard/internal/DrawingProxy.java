// Stand-in for the input-method library's DrawingProxy, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.keyboard.Key;

/**
 * What a pointer tracker asks of the keyboard view that draws its keys.
 */
public interface DrawingProxy
{
    void invalidateKey(Key key);

    boolean isShowingMoreKeysPanel();

    void onDismissMoreKeysPanel();
}
