/*
 * Checks that a gallery pick made in one app run is replayed from the events cache in the next
 * run. The first run points the app at a settings file through the tme.settings property, posts an
 * item-select event through CropImageFragment and expects a tile marked new. closeApp then tears
 * down the activity and static state. The second run therefore sets the property again before
 * starting, and posts a NetConnectEvent to trigger the reload. The test expects the gallery tile
 * back in first place, no longer new, and exactly one entry in the cache file.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.pelderen.livewallpaper.tb_wallpaper.events.NetConnectEvent;
import com.pelderen.livewallpaper.tb_wallpaper.items.BaseDisplayItemsAdapter;
import com.pelderen.livewallpaper.tb_wallpaper.items.DisplayItem;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventsCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        MainScreenTest.closeApp();
    }

    @Test
    public void galleryItemIsReplayedOnceAfterRestart() throws Exception {
        File settings = folder.newFile("settings.json");
        // An empty bgList keeps store backgrounds out of the list, so the gallery tile lands at
        // position 0 and the expected names are Gallery, Default, Popular.
        Files.write(settings.toPath(), "{\"storeData\":{\"bgList\":[]}}".getBytes("UTF-8"));
        System.setProperty("tme.settings", settings.getPath());
        MainActivity first = MainScreenTest.start();
        new CropImageFragment().createAndPostItemSelectEvent("/data/gallery/1", "file:///data/gallery/1/background.9.png");
        MainScreenTest.idle();
        assertTrue(((BaseDisplayItemsAdapter) MainScreenTest.items(first).getAdapter()).getItem(0).isNew());
        MainScreenTest.closeApp();

        // closeApp cleared tme.settings, so the second start would not find the settings file
        // without this.
        System.setProperty("tme.settings", settings.getPath());
        MainActivity second = MainScreenTest.start();
        EventBus.getDefault().post(new NetConnectEvent());
        MainScreenTest.idle();
        assertEquals(Arrays.asList("Gallery", "Default", "Popular"), MainScreenTest.names(MainScreenTest.items(second)));
        DisplayItem item = ((BaseDisplayItemsAdapter) MainScreenTest.items(second).getAdapter()).getItem(0);
        assertFalse(item.isNew());
        assertEquals("file:///data/gallery/1/background.9.png", item.getUrl());
        assertEquals("/data/gallery/1", ((Background) item.getData()).zipUrl);
        try (FileReader reader = new FileReader(new File(second.getCacheDir(), CustomizeBackground.EVENTS_CACHE_FILE_NAME))) {
            // A size of one means replaying the event on restart did not append a second copy to
            // the cache.
            assertEquals(1, JsonParser.parseReader(reader).getAsJsonArray().size());
        }
    }
}
