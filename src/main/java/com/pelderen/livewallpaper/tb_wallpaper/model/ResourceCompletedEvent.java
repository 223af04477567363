package com.pelderen.livewallpaper.tb_wallpaper.model;

/**
 * Posted once the theme resources are in place for the keyboard app named by the package.
 */
public class ResourceCompletedEvent {
    private final String message;
    private final String packageName;

    public ResourceCompletedEvent(String message, String packageName) {
        this.message = message;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
