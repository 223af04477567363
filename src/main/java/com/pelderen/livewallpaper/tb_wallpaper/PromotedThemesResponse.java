package com.pelderen.livewallpaper.tb_wallpaper;

/**
 * A promoted theme of the remote settings: its package, id, name and preview picture.
 */
public class PromotedThemesResponse {
    public String package_name;
    public int theme_id;
    public String theme_name;
    public String preview_image;
}
