package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;

import java.util.List;

/**
 * A keyboard background: its name, the zip URL or folder of its files, a preview picture and its
 * resources.
 */
public class Background {
    public String name;
    public String zipUrl;
    public String preview;
    public List<TmeResource> resources;
}
