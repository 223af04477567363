/*
 * RecyclerView adapter over an ordered list of DisplayItem, each shown as an item_display row
 * through ItemHolder. The mutators change the list and then notify the RecyclerView. Binding sets
 * the name and the new badge, then has Picasso load the picture from a drawable resource or a URL.
 */
package com.pelderen.livewallpaper.tb_wallpaper.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDisplayItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected final List<DisplayItem> mItems = new ArrayList<>();

    public void removeAllItems()
    {
        mItems.clear();
        // Every position goes at once, so a full data-set change is signalled.
        notifyDataSetChanged();
    }

    public void addItem(DisplayItem item)
    {
        // The index equals the current size, so the item is appended and the insertion is reported
        // at the last position.
        addItem(mItems.size(), item);
    }

    public void addItem(int index, DisplayItem item)
    {
        // The index must be in 0..size; List.add throws outside that range before anything is
        // notified.
        mItems.add(index, item);
        notifyItemInserted(index);
    }

    public DisplayItem getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder makes only ItemHolder.
        ItemHolder h = (ItemHolder)holder;
        DisplayItem item = getItem(position);

        h.name.setText(item.getName());
        h.newBadge.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        Picasso picasso = Picasso.with(h.view.getContext());
        // 0 means no resource; setStore and setCrossPromo always pass 0, so those items load from
        // their URL.
        if (item.getDrawableRes() != 0)
        {
            picasso.load(item.getDrawableRes()).placeholder(Utils.getPlaceHolderRes()).into(h.image);
        }
        else
        {
            picasso.load(item.getUrl()).placeholder(Utils.getPlaceHolderRes()).into(h.image);
        }
    }
}
