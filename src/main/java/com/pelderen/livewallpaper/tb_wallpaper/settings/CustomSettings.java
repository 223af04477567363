package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.timmystudios.tmelib.TmeCustomSettings;
import com.pelderen.livewallpaper.tb_wallpaper.PromotedThemesResponse;

import java.util.List;

/**
 * The app's remote settings: the keyboard apps to apply to, store backgrounds and promoted themes.
 */
public class CustomSettings extends TmeCustomSettings {
    public String applyToPackage;
    public String applyToPackageInstallUrl;
    public String applyToName;
    public List<String> keyboards;
    public StoreData storeData;
    public List<PromotedThemesResponse> promotedThemes;

    public static class StoreData {
        public List<Background> bgList;
    }
}
