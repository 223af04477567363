package com.pelderen.livewallpaper.tb_wallpaper;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows the two apply messages in a material dialog with the same title and a single OK button;
 * each public method passes only its message string to show.
 */
public class Dialogs
{
    public static void showCouldNotApplyDialog(Activity activity)
    {
        show(activity, R.string.could_not_apply);
    }

    public static void showNotAppliedDialog(Activity activity)
    {
        show(activity, R.string.not_applied);
    }

    protected static void show(Activity activity, int content)
    {
        new MaterialDialog.Builder(activity)
                .title(R.string.apply_dialog_title)
                .content(content)
                .positiveText(R.string.ok)
                .show();
    }
}
