/*
 * Holds the user's selected key set and background in static fields, saves each selection as JSON
 * in shared preferences, and pushes it into the Theme singleton. A setter stores the value and
 * saves it. It then either hands the value's resources and zip URL to Theme and reloads, or, for
 * null, reloads with the flag true. The load methods only read preferences back and return the
 * object; they do not fill the static fields, so a caller must pass the result to a setter.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.tb_wallpaper.BaseApp;
import com.pelderen.livewallpaper.tb_wallpaper.model.Theme;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Keys;

import java.lang.reflect.Type;

public class KeyboardUtils {
    protected static String SELECTED_BACKGROUND_KEY = "SelectedBackgroundKey";
    protected static String SELECTED_KEYS_KEY = "SelectedKeysKey";

    protected static Keys mKeys;
    protected static Background mBackground;

    /**
     * Null means no selection: the preference is cleared and Theme reloads keys with true.
     * Otherwise the resources and zip URL are set before loadKeys(false), so the reload sees them.
     */
    public static void setKeys(final Keys keys) {
        mKeys = keys;
        saveKeys(BaseApp.getContext(), keys);
        if (keys == null) {
            Theme.getInstance().loadKeys(true);
        } else {
            Theme.getInstance().setKeyResources(keys.resources);
            Theme.getInstance().setKeyZipUrl(keys.zipUrl);
            Theme.getInstance().loadKeys(false);
        }
    }

    public static Keys getKeys() {
        return mKeys;
    }

    protected static void saveKeys(final Context context, final Keys keys) {
        final SharedPreferences sp = Utils.getSharedPrefs(context);
        if (keys != null) {
            final Gson gson = new Gson();
            sp.edit().putString(SELECTED_KEYS_KEY, gson.toJson(keys)).apply();
        } else {
            // Putting a null string removes the key in SharedPreferences; apply() writes
            // asynchronously.
            sp.edit().putString(SELECTED_KEYS_KEY, null).apply();
        }
    }

    /**
     * Returns null when nothing is saved; a stored string is parsed back into Keys by Gson.
     */
    protected static Keys loadKeys(final Context context) {
        final SharedPreferences sp = Utils.getSharedPrefs(context);
        String keysPref = sp.getString(SELECTED_KEYS_KEY, null);
        Keys keys = null;
        if (keysPref != null) {
            final Gson gson = new Gson();
            // The anonymous TypeToken subclass captures Keys as the target type for Gson.
            final Type type = new TypeToken<Keys>() {
            }.getType();
            keys = gson.fromJson(keysPref, type);
        }

        return keys;
    }

    /**
     * Follows the same sequence as setKeys, for backgrounds.
     */
    public static void setBackground(final Background background) {
        mBackground = background;
        saveBackground(BaseApp.getContext(), background);
        if (background == null) {
            Theme.getInstance().loadBackgrounds(true);
        } else {
            Theme.getInstance().setBackgroundResources(background.resources);
            Theme.getInstance().setBackgroundZipUrl(background.zipUrl);
            Theme.getInstance().loadBackgrounds(false);
        }
    }

    public static Background getBackground() {
        return mBackground;
    }

    protected static void saveBackground(final Context context, final Background background) {
        final SharedPreferences sp = Utils.getSharedPrefs(context);
        if (background != null) {
            final Gson gson = new Gson();
            sp.edit().putString(SELECTED_BACKGROUND_KEY, gson.toJson(background)).apply();
        } else {
            sp.edit().putString(SELECTED_BACKGROUND_KEY, null).apply();
        }
    }

    protected static Background loadBackground(final Context context) {
        final SharedPreferences sp = Utils.getSharedPrefs(context);
        String backgroundPref = sp.getString(SELECTED_BACKGROUND_KEY, null);
        Background background = null;
        if (backgroundPref != null) {
            final Gson gson = new Gson();
            final Type type = new TypeToken<Background>() {
            }.getType();
            background = gson.fromJson(backgroundPref, type);
        }

        return background;
    }
}
