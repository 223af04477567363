/*
 * Holds the theme being built as one lazily made instance for the process. The constructor fills
 * the background and key lists from asset JSON through BaseUtilities. loadBackgrounds and loadKeys
 * can first restore those defaults and clear the matching zip URL; either way they then post a
 * ResourceSelectedEvent, so subscribers reread the fields. Setters let other code put in custom
 * lists and zip URLs. The custom flags are set only through their setters, and a reset does not
 * clear them.
 */
package com.pelderen.livewallpaper.tb_wallpaper.model;

import com.pelderen.livewallpaper.tb_wallpaper.BaseApp;
import com.pelderen.livewallpaper.tb_wallpaper.base.BaseUtilities;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The theme being built: its background, key and font resources. Until custom ones are chosen the
 * lists hold the defaults listed by the asset JSON files.
 */
public class Theme {
    /**
     * Guarded by the synchronized getInstance.
     */
    private static Theme sInstance;

    private List<TmeResource> backgroundResources;
    private List<TmeResource> keyResources;
    private String backgroundZipUrl;
    private String keyZipUrl;
    private String fontZipUrl;
    private boolean hasCustomBackgrounds;
    private boolean hasCustomKeys;
    private boolean hasCustomFonts;

    /**
     * Private, so getInstance is the only way in; an asset read failure escapes getInstance as
     * IllegalStateException and leaves sInstance null, so the next call tries again.
     */
    private Theme() {
        backgroundResources = loadDefaultResources("background_resources.json");
        keyResources = loadDefaultResources("keys_resources.json");
    }

    public static synchronized Theme getInstance() {
        if (sInstance == null) {
            sInstance = new Theme();
        }
        return sInstance;
    }

    /**
     * Wraps IOException unchecked, so callers need no catch.
     */
    private static List<TmeResource> loadDefaultResources(String assetJson) {
        try {
            return BaseUtilities.readAssetResources(BaseApp.getContext(), assetJson);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the background selection; with loadDefault the default resources come back first.
     */
    public void loadBackgrounds(boolean loadDefault) {
        // With false, the list and zip URL stay as they are, but the event is still posted.
        if (loadDefault) {
            backgroundResources = loadDefaultResources("background_resources.json");
            // Cleared so the selection no longer names a custom zip.
            backgroundZipUrl = null;
        }
        // Posted after the fields change, so subscribers read the new state.
        EventBus.getDefault().post(new ResourceSelectedEvent("backgrounds", loadDefault));
    }

    /**
     * Same steps as loadBackgrounds, for keys_resources.json, keyZipUrl and "keys".
     */
    public void loadKeys(boolean loadDefault) {
        if (loadDefault) {
            keyResources = loadDefaultResources("keys_resources.json");
            keyZipUrl = null;
        }
        EventBus.getDefault().post(new ResourceSelectedEvent("keys", loadDefault));
    }

    public List<TmeResource> getBackgroundResources() {
        return backgroundResources;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through.
     */
    public void setBackgroundResources(List<TmeResource> backgroundResources) {
        this.backgroundResources = backgroundResources;
    }

    public List<TmeResource> getKeyResources() {
        return keyResources;
    }

    public void setKeyResources(List<TmeResource> keyResources) {
        this.keyResources = keyResources;
    }

    public String getBackgroundZipUrl() {
        return backgroundZipUrl;
    }

    public void setBackgroundZipUrl(String backgroundZipUrl) {
        this.backgroundZipUrl = backgroundZipUrl;
    }

    public String getKeyZipUrl() {
        return keyZipUrl;
    }

    public void setKeyZipUrl(String keyZipUrl) {
        this.keyZipUrl = keyZipUrl;
    }

    public String getFontZipUrl() {
        return fontZipUrl;
    }

    public boolean hasCustomBackgrounds() {
        return hasCustomBackgrounds;
    }

    public void setHasCustomBackgrounds(boolean hasCustomBackgrounds) {
        this.hasCustomBackgrounds = hasCustomBackgrounds;
    }

    public boolean hasCustomKeys() {
        return hasCustomKeys;
    }

    public void setHasCustomKeys(boolean hasCustomKeys) {
        this.hasCustomKeys = hasCustomKeys;
    }

    public boolean hasCustomFonts() {
        return hasCustomFonts;
    }

    public void setHasCustomFonts(boolean hasCustomFonts) {
        this.hasCustomFonts = hasCustomFonts;
    }
}
