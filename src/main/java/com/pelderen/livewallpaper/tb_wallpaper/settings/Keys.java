package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;

import java.util.List;

/**
 * A set of key pictures and colours, and the zip URL of its files.
 */
public class Keys {
    public String zipUrl;
    public List<TmeResource> resources;
}
