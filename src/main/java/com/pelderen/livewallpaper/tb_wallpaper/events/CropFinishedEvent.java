package com.pelderen.livewallpaper.tb_wallpaper.events;

/**
 * Posted when a gallery picture has been cropped and saved; carries the saved picture's URL.
 */
public class CropFinishedEvent {
    public final String url;

    public CropFinishedEvent(String url) {
        this.url = url;
    }
}
