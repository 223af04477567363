package com.pelderen.livewallpaper.tb_wallpaper.model;

/**
 * One theme resource: a file or a colour. Gson reads and writes it as an entry of resources.json.
 */
public class TmeResource {
    public String id;
    public String type;
    public String value;

    public TmeResource(String id, String type, String value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
