/*
 * Application entry point that runs the base application's setup when the process starts. It then
 * configures the TmeLib library with this build's fixed identifiers and custom settings class, and
 * finally installs the keyboard settings implementation.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import com.android.inputmethod.latin.settings.Settings;
import com.timmystudios.tmelib.TmeLib;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.LatinSettings;
import com.pelderen.livewallpaper.tb_wallpaper.settings.CustomSettings;

public class TB_MainApp extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();

        // The builder values are fixed constants, and build() produces the config passed in with
        // this application context.
        TmeLib.initialize(this,
            new TmeLib.ConfigBuilder()
                .setCustomSettingsClass(CustomSettings.class)
                .setExportId(14641)
                .setThemeId(5097)
                .setStore("googleplay")
                .setPlatform("timmy")
                .setBuildVersion(73)
                .putAdditionalSettingsRequestParameter("tpl", "lwpst")
                .setProjectIdentifier("supertemplate")
                .setHyperpushUseDebugConfig(false)
            .build());

        Settings.initialize(new LatinSettings());
    }
}
