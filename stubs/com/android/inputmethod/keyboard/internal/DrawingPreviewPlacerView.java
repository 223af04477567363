// Stand-in for the input-method library's DrawingPreviewPlacerView, written for this app's callers.
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer over the window that holds previews and panels placed relative to the keyboard view.
 */
public class DrawingPreviewPlacerView extends FrameLayout
{
    public DrawingPreviewPlacerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Children are laid out from the keyboard view's origin in the window.
     */
    public void setKeyboardViewGeometry(final int[] originCoords, final int width, final int height)
    {
        setPadding(originCoords[0], originCoords[1], 0, 0);
    }
}
