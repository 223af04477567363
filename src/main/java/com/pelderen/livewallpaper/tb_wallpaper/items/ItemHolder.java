/*
 * Finds the views of one item_display row once, so binding does not search the view tree again. It
 * also builds a press animation that scales the whole row.
 */
package com.pelderen.livewallpaper.tb_wallpaper.items;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelderen.livewallpaper.tb_wallpaper.R;

public class ItemHolder extends RecyclerView.ViewHolder
{
    public final View view;
    public final ImageView image;
    public final ImageView checked;
    public final TextView name;
    public final View newBadge;
    public final View adIcon;
    public final Animator viewClickAnimation;

    public ItemHolder(View itemView)
    {
        super(itemView);
        view = itemView;
        // findViewById returns null when the layout lacks the id, and the final field then stays
        // null.
        image = (ImageView)itemView.findViewById(R.id.image);
        checked = (ImageView)itemView.findViewById(R.id.checked);
        name = (TextView)itemView.findViewById(R.id.name);
        newBadge = itemView.findViewById(R.id.new_badge);
        adIcon = itemView.findViewById(R.id.ad_icon);
        // Keyframes 1 to 0.9 to 1 on both axes over 200 ms shrink the row to 90% and back; it is
        // built here and only runs when a caller starts it.
        viewClickAnimation = ObjectAnimator.ofPropertyValuesHolder(itemView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f, 1f)).setDuration(200);
    }

    public void showAdIcon(boolean show)
    {
        // GONE also frees the space the icon took, unlike INVISIBLE.
        adIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
