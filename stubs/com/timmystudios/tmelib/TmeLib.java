// Stands in for the maker's TmeLib SDK entry point (com.timmystudios.tmelib): keeps the configuration
// the app builds, logs what ads and push are given.
package com.timmystudios.tmelib;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class TmeLib {
    private static final String TAG = "TmeLib";

    private static Config sConfig;

    public static void initialize(Context context, Config config) {
        sConfig = config;
        Log.i(TAG, "initialize " + context.getPackageName() + " " + config);
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static void addAdvertisingEventsListener(TmeLocalyticsAdapter listener) {
        Log.i(TAG, "addAdvertisingEventsListener " + listener.getClass().getSimpleName());
    }

    public static void tagHyperpushEvent(String event) {
        Log.i(TAG, "tagHyperpushEvent " + event);
    }

    public static class Config {
        public int themeId;
        int exportId;
        int buildVersion;
        String store;
        String platform;
        String projectIdentifier;
        boolean hyperpushUseDebugConfig;
        Class<? extends TmeCustomSettings> customSettingsClass;
        final Map<String, String> additionalSettingsRequestParameters = new LinkedHashMap<>();

        @Override
        public String toString() {
            return "themeId=" + themeId + " exportId=" + exportId + " buildVersion=" + buildVersion
                    + " store=" + store + " platform=" + platform + " project=" + projectIdentifier
                    + " hyperpushDebug=" + hyperpushUseDebugConfig + " settings=" + customSettingsClass
                    + " params=" + additionalSettingsRequestParameters;
        }
    }

    public static class ConfigBuilder {
        private final Config mConfig = new Config();

        public ConfigBuilder setCustomSettingsClass(Class<? extends TmeCustomSettings> customSettingsClass) {
            mConfig.customSettingsClass = customSettingsClass;
            return this;
        }

        public ConfigBuilder setExportId(int exportId) {
            mConfig.exportId = exportId;
            return this;
        }

        public ConfigBuilder setThemeId(int themeId) {
            mConfig.themeId = themeId;
            return this;
        }

        public ConfigBuilder setStore(String store) {
            mConfig.store = store;
            return this;
        }

        public ConfigBuilder setPlatform(String platform) {
            mConfig.platform = platform;
            return this;
        }

        public ConfigBuilder setBuildVersion(int buildVersion) {
            mConfig.buildVersion = buildVersion;
            return this;
        }

        public ConfigBuilder putAdditionalSettingsRequestParameter(String name, String value) {
            mConfig.additionalSettingsRequestParameters.put(name, value);
            return this;
        }

        public ConfigBuilder setProjectIdentifier(String projectIdentifier) {
            mConfig.projectIdentifier = projectIdentifier;
            return this;
        }

        public ConfigBuilder setHyperpushUseDebugConfig(boolean hyperpushUseDebugConfig) {
            mConfig.hyperpushUseDebugConfig = hyperpushUseDebugConfig;
            return this;
        }

        public Config build() {
            return mConfig;
        }
    }
}
