/*
 * Base for fragments that show items in a grid. Subclasses create the adapter through newAdapter,
 * and the grid has three columns unless getItemsNumColumns is overridden.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.pelderen.livewallpaper.tb_wallpaper.items.BaseDisplayItemsAdapter;

public abstract class CustomizeFragment extends Fragment
{
    protected static final int ITEMS_NUM_COLUMNS = 3;

    protected RecyclerView mItems;
    protected BaseDisplayItemsAdapter mDisplayItemsAdapter;
    protected CustomGridLayoutManager gridLayoutManager;

    protected int getItemsNumColumns()
    {
        return ITEMS_NUM_COLUMNS;
    }

    protected abstract BaseDisplayItemsAdapter newAdapter();

    protected BaseDisplayItemsAdapter getAdapter()
    {
        return mDisplayItemsAdapter;
    }
}
