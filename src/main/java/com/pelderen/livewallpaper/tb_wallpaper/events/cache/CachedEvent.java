package com.pelderen.livewallpaper.tb_wallpaper.events.cache;

/**
 * An event the events cache can keep: it belongs to a group and carries a data object.
 */
public class CachedEvent {
    public enum Group {
        PAGE_GALLERY
    }

    public Object data;
    public Group group;

    public CachedEvent(Object data, Group group) {
        this.data = data;
        this.group = group;
    }
}
