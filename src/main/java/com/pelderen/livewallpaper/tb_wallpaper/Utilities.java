/*
 * Static helpers that apply this theme to an installed GO Keyboard, check for the Prometeus main
 * activity class, and write a description.json pointing at the theme's first background. Applying
 * a theme first selects the newer keyboard package's content-provider URIs into shared static
 * fields, then inserts a theme row through that provider. If the insert yields no URI, it falls
 * back to launching the keyboard's store or main screen when the installed version is old or
 * absent. Provider and launch exceptions are caught here, and callers see only a boolean.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.timmystudios.tmelib.TmeLib;
import com.pelderen.livewallpaper.tb_wallpaper.model.Theme;
import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utilities {

    private static final String GOKEYBOARD_OLD_PACKAGE_NAME = "com.jb.gokeyboard";
    private static final String GOKEYBOARD_PACKAGE_NAME = "com.jb.emoji.gokeyboard";

    /**
     * Font-table provider URI for the package chosen by setupAPI; it is null until setupAPI runs.
     */
    static Uri fonturi;

    /**
     * Theme-table provider URI chosen by setupAPI; applyphoneTheme inserts into it, so setupAPI
     * must run first.
     */
    static Uri phonethemeuri;

    /**
     * Maps each keyboard package name to its font-table URI; a package missing from the map makes
     * setupAPI store null.
     */
    private static final HashMap<String, Uri> mapFonturi = new HashMap<>();

    static {
        mapFonturi.put(GOKEYBOARD_OLD_PACKAGE_NAME, Uri.parse("content://com.jb.gokeyboard.provider.ProviderForAttach/fonttable"));
        mapFonturi.put(GOKEYBOARD_PACKAGE_NAME, Uri.parse("content://com.jb.emoji.gokeyboard.provider.ProviderForAttach/fonttable"));
    }

    private static final HashMap<String, Uri> mapPhonethemeuri = new HashMap<>();

    static {
        mapPhonethemeuri.put(GOKEYBOARD_OLD_PACKAGE_NAME, Uri.parse("content://com.jb.gokeyboard.provider.ProviderForAttach/themetable"));
        mapPhonethemeuri.put(GOKEYBOARD_PACKAGE_NAME, Uri.parse("content://com.jb.emoji.gokeyboard.provider.ProviderForAttach/themetable"));
    }

    private Utilities() {
    }

    /**
     * @return true if the Prometeus keyboard main activity class is present.
     */
    public static boolean isPrometeus() {
        // Success of Class.forName is the only test; a ClassNotFoundException leaves present
        // false.
        boolean present = false;
        try {
            Class.forName("com.timmystudios.redrawkeyboard.app.main.MainActivity");
            present = true;
        } catch (ClassNotFoundException e) {}
        return present;
    }

    /**
     * Writes description.json into path from the first background resource only. True means a
     * background was found and the file was written.
     */
    public static boolean makeDescription(final String path, final Context context) {
        JSONObject jsonObj = new JSONObject();

        String background = null;
        final List<TmeResource> backgrounds = Theme.getInstance().getBackgroundResources();
        // The break ends the loop after the first element, so only the first background counts. An
        // empty list leaves background null, and the method returns false without writing
        // anything.
        for (TmeResource r : backgrounds) {
            // Example: id "background" with value "themes/bg/wall.jpg" gives "wall.jpg". A value
            // containing ".zip" in any letter case, or any other id, is kept whole.
            if (r.getId().equals("background") && !r.getValue().toLowerCase().contains(".zip")) {
                background = r.getValue().substring(r.getValue().lastIndexOf("/") + 1);
            } else {
                background = r.getValue();
            }
            break;
        }

        if (background != null) {
            // A JSONException is only printed, so the file is still written with whatever keys
            // were added before the failure.
            try {
                jsonObj.put("id", String.valueOf(TmeLib.getConfig().themeId));
                jsonObj.put("name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
                jsonObj.put("preview", background);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // path names the target directory, and an existing description.json there is
            // overwritten.
            File myFile = new File(path + "/description.json");

            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(myFile));
                writer.write(jsonObj.toString());
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        return false;
    }

    public static boolean applyGoKeyboard(Activity act, String packageName) {
        // The URIs always come from the newer package entry, whatever the packageName argument is;
        // packageName is only written into the inserted row.
        setupAPI(GOKEYBOARD_PACKAGE_NAME);
        Uri result = applyphoneTheme(act.getApplicationContext(), packageName);
        // A non-null URI from the provider counts as success. On failure the fallback launch is
        // attempted, but false is still returned.
        if (result != null) {
            return true;
        } else {
            applyOld(act, GOKEYBOARD_PACKAGE_NAME);
            return false;
        }
    }

    private static void setupAPI(String packageName) {
        fonturi = mapFonturi.get(packageName);
        phonethemeuri = mapPhonethemeuri.get(packageName);
    }

    private static Uri applyphoneTheme(final Context context, String packagename) {
        ContentValues phoneValues = new ContentValues();
        // The row holds type 0 and the package name to apply.
        phoneValues.put("type", 0);
        phoneValues.put("packagename", packagename);

        Uri result = null;
        // Any exception from the insert is swallowed and reported as a null result.
        try {
            result = context.getContentResolver().insert(phonethemeuri, phoneValues);
        } catch (Exception e) {
        }
        return result;
    }

    private static void applyOld(Activity act, String packageName) {
        // getVersionCode returns -1 when the package is missing, so an absent keyboard also passes
        // this check; newer versions get no fallback launch.
        if (getVersionCode(act, packageName) <= 116) {
            try {
                jumpThemeStoreActivity(act);
            } catch (Exception e) {
                justOpenGoKeyboard(act, packageName);
            }
        }
    }

    /**
     * Returns the installed version code, or -1 if the package is not found.
     */
    private static int getVersionCode(Context context, String packageName) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static void jumpThemeStoreActivity(Activity act) {
        // Tries the old package's store activity with the install-page extra, and if starting it
        // throws, that package's main activity. A second failure is only printed.
        try {
            Intent intent = new Intent();
            intent.setClassName(GOKEYBOARD_OLD_PACKAGE_NAME, "com.jb.gokeyboard.gostore.GoStroeFragmentActivity");
            intent.putExtra("theme_install_page", true);
            act.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent1 = new Intent();
                intent1.setClassName(GOKEYBOARD_OLD_PACKAGE_NAME, "com.jb.gokeyboard.MainActivity");
                act.startActivity(intent1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private static void justOpenGoKeyboard(Activity act, String packageName) {
        Intent intent = new Intent();
        try {
            // The flag marks this launch so the opened store screen is cleared when its task is
            // next reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setClassName(packageName, "com.jb.gokeyboard.store.PhoneStoreTabActivity");
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
