package com.pelderen.livewallpaper.tb_wallpaper.model;

/**
 * Posted when the background, keys or fonts of the theme change; "backgrounds", "keys" or "fonts".
 */
public class ResourceSelectedEvent {
    private final String resType;
    private final boolean loadDefault;

    public ResourceSelectedEvent(String resType, boolean loadDefault) {
        this.resType = resType;
        this.loadDefault = loadDefault;
    }

    public String getResType() {
        return resType;
    }

    public boolean shouldLoadDefault() {
        return loadDefault;
    }
}
