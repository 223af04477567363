/*
 * Base fragment for the apply area: it inflates the apply layout and keeps its button for
 * subclasses, which must define applyTheme. It also finds the first installed package in an
 * ordered list.
 */
package com.pelderen.livewallpaper.tb_wallpaper.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelderen.livewallpaper.tb_wallpaper.R;

import java.util.List;

public abstract class ApplyApp extends Fragment
{
    protected Button applyBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_apply, container, false);
        applyBtn = (Button)view.findViewById(R.id.apply_button);
        return view;
    }

    /**
     * The first of the packages that is installed, or null when none is.
     */
    protected String getFirstInstalled(Context context, List<String> packages)
    {
        PackageManager pm = context.getPackageManager();
        for (String packageName : packages)
        {
            try
            {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the return means it is installed; e.g. for [a, b] with only b
                // installed, a throws, the loop goes on and b is returned. An empty list gives
                // null.
                pm.getPackageInfo(packageName, 0);
                return packageName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }
        return null;
    }

    public abstract void applyTheme();
}
