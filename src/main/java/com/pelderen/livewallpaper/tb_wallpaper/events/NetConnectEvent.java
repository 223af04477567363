package com.pelderen.livewallpaper.tb_wallpaper.events;

/**
 * Posted when the network connection is back.
 */
public class NetConnectEvent {
}
