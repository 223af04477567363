/*
 * Preview fragment that inflates the preview header and sets the height of its keyboard view to a
 * share of the full screen height.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BasePreviewFragment extends Fragment
{
    public AppBarLayout mTopElems;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mTopElems = (AppBarLayout)inflater.inflate(R.layout.fragment_preview, container, false);

        // The keyboard is as high as the keyboard bar the crop screen cuts pictures for
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Passing screenHeight as both base and parent base gives a share of the screen height
        // whether the resource is written with % or %p; e.g. a value of 30% on a 2000 px screen
        // gives 600 px, and the cast drops any fraction.
        mTopElems.findViewById(R.id.keyboard).getLayoutParams().height = (int)getResources().getFraction(R.fraction.kbd_min_height, screenHeight, screenHeight);
        return mTopElems;
    }
}
