/*
 * Robolectric test of the apply button in MainActivity, which should write the theme as a zip.
 * apply sets the chosen background through KeyboardUtils, deletes the old zip, clicks, and waits
 * for a new one. It then checks that the zip holds exactly the expected entry names and that
 * resources.json has the expected count. The test covers three cases: the default background, a
 * background from a zip URL and one from a folder. tearDown puts back the null background and
 * closes the app.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.gson.JsonParser;
import com.pelderen.livewallpaper.tb_wallpaper.base.BaseUtilities;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardUtils;
import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApplyBuildTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // The background is static state, so it is reset for later tests.
        KeyboardUtils.setBackground(null);
        MainScreenTest.closeApp();
    }

    /** Applies with background as the chosen one; checks the zip's files and count of resources. */
    static void apply(MainActivity activity, Background background, String picture, int resources) throws Exception {
        KeyboardUtils.setBackground(background);
        // The output is the package name with its dots removed plus .zip, in the theme path.
        File file = new File(BaseUtilities.getThemePath(activity), activity.getPackageName().replace(".", "") + ".zip");
        // Deleted first, so the existence check below can only see this apply's output.
        file.delete();
        activity.findViewById(R.id.apply_button).performClick();
        // Waits at most 100 rounds of 50 ms, about 5 s, idling the main looper each round.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
            MainScreenTest.idle();
        }
        // Four named files, two key backgrounds and five symbols give 11 expected entries; sets
        // make the order irrelevant.
        TreeSet<String> names = new TreeSet<>(Arrays.asList("description.json", "resources.json", "font.ttf", picture));
        for (String key : new String[] {"normal", "func_normal"}) {
            names.add("btn_keyboard_key_" + key + ".png");
        }
        for (String symbol : new String[] {"delete", "return", "search", "shift", "space"}) {
            names.add("sym_keyboard_" + symbol + ".png");
        }
        try (ZipFile zip = new ZipFile(file)) {
            TreeSet<String> entries = new TreeSet<>();
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(entry.getName());
            }
            // Set equality also rejects any extra entry.
            assertEquals(names, entries);
            InputStreamReader json = new InputStreamReader(zip.getInputStream(zip.getEntry("resources.json")), "UTF-8");
            // Counts the top-level elements of the resources.json array.
            assertEquals(resources, JsonParser.parseReader(json).getAsJsonArray().size());
        }
    }

    /**
     * The custom background carries a single file resource with id background.
     */
    static Background custom(String zipUrl, String picture) {
        Background background = new Background();
        background.zipUrl = zipUrl;
        background.resources = Collections.singletonList(new TmeResource("background", "file", picture));
        return background;
    }

    @Test
    public void applyZipsDefaultZipAndFolderResources() throws Exception {
        // Grants storage, installs a package named com.redraw.keyboard, then starts the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.redraw.keyboard";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keyboard);
        MainActivity activity = MainScreenTest.start();
        // Default: one background, seven key pictures and two colours, one font.
        apply(activity, null, "background.png", 11);

        // Two resources: a background file stars.png and one colour.
        String json = "[{\"id\":\"background\",\"type\":\"file\",\"value\":\"stars.png\"},"
                + "{\"id\":\"candidate_normal\",\"type\":\"color\",\"value\":\"#ffffff\"}]";
        File zip = folder.newFile("stars.zip");
        // The zip holds resources.json and an empty stars.png entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("resources.json"));
            out.write(json.getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("stars.png"));
        }
        // The picture value points at a missing path, yet stars.png must still be zipped, with 12
        // resources, one more than the default 11.
        apply(activity, custom(zip.toURI().toString(), "file:///missing/stars.png"), "stars.png", 12);

        File gallery = folder.newFolder("gallery");
        // A one-byte picture, with the JSON renamed so the background value is background.9.png.
        Files.write(new File(gallery, "background.9.png").toPath(), new byte[] {1});
        Files.write(new File(gallery, "resources.json").toPath(), json.replace("stars", "background.9").getBytes("UTF-8"));
        // The zip must hold the picture under its own folder name, and again 12 resources.
        apply(activity, custom(gallery.getPath(), "file://" + gallery + "/background.9.png"), "background.9.png", 12);
    }
}
