package com.pelderen.livewallpaper.tb_wallpaper.events;

import com.pelderen.livewallpaper.tb_wallpaper.events.cache.CachedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;

import java.util.List;

/**
 * Posted when a new item (such as a cropped gallery picture) is made; kept by the events cache.
 */
public class ItemSelectedEvent extends CachedEvent {
    public String name;
    public String zipUrl;
    public String preview;
    public List<TmeResource> resources;

    public ItemSelectedEvent(String name, String zipUrl, String preview, List<TmeResource> resources, Object data, Group group) {
        super(data, group);
        this.name = name;
        this.zipUrl = zipUrl;
        this.preview = preview;
        this.resources = resources;
    }
}
