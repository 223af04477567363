/*
 * Grid layout manager that only forwards its constructor arguments to GridLayoutManager and adds
 * nothing else.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager
{
    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
    {
        super(context, spanCount, orientation, reverseLayout);
    }
}
