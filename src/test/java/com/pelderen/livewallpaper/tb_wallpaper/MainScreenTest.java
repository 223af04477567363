/*
 * Runs the main screen end to end under Robolectric and doubles as the harness the other test
 * classes call. start builds MainActivity and stores its controller in a static field, idle lets
 * both the main looper's clock and real time pass, and closeApp destroys that activity and resets
 * statics. picture, settings and storeJson write the PNG and JSON files the app reads through the
 * tme.settings property. The static controller is the shared state: start sets it, recreate
 * replaces the activity it holds, and closeApp destroys it and sets it to null. Tests that need
 * store data write settings before start, or, in the network test, before the reload.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelderen.livewallpaper.ConnectionFailedDialog;
import com.pelderen.livewallpaper.tb_wallpaper.items.BaseDisplayItemsAdapter;
import com.pelderen.livewallpaper.tb_wallpaper.items.ItemHolder;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardPreview;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardUtils;
import com.pelderen.livewallpaper.tb_wallpaper.model.Theme;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen from the app's start: tiles, picking, gallery, promoted themes, network, crash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Holds the PNGs and settings.json each test writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static so closeApp, called from other test classes, reaches the activity started through
     * start().
     */
    static ActivityController<MainActivity> controller;

    static MainActivity start() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Lets the main looper's clock and real time (for Picasso's threads) pass. */
    static void idle() throws InterruptedException {
        // Twenty rounds of 10 ms sleep and 100 ms looper time give about 200 ms real time and two
        // seconds of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @After
    public void tearDown() throws Exception {
        closeApp();
    }

    /** Closes the screen and clears what outlives a process in this JVM (settings file, statics). */
    public static void closeApp() throws Exception {
        // Skips teardown when nothing was started or the activity is already destroyed, so
        // closeApp may run twice, as when a test calls it and tearDown calls it again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        controller = null;
        System.clearProperty("tme.settings");
        // Clearing these singletons and cached selections makes the next start build them again,
        // which the restart tests need.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(Theme.class, "sInstance", null);
        ReflectionHelpers.setStaticField(KeyboardUtils.class, "mBackground", null);
        ReflectionHelpers.setStaticField(KeyboardUtils.class, "mKeys", null);
        for (String loadDefault : new String[] {"loadDefKey", "loadDefBackground", "loadDefFont"}) {
            ReflectionHelpers.setStaticField(KeyboardPreview.class, loadDefault, true);
        }
    }

    static File picture(File dir, String name, int color) throws IOException {
        // A 60×20 bitmap of one colour. PNG is lossless, so the quality 100 is ignored and every
        // decoded pixel keeps that exact colour.
        Bitmap bitmap = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void settings(File dir, String json) throws IOException {
        // Overwrites any earlier settings.json in the folder and points the app at it.
        File file = new File(dir, "settings.json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("tme.settings", file.getPath());
    }

    /** One store background "Stars" (red) and the promoted themes P0..P(count-1). */
    static String storeJson(File dir, int promoted) throws IOException {
        // file: URIs let the app load these images from disk without a network.
        String stars = Uri.fromFile(picture(dir, "stars.png", Color.RED)).toString();
        String promo = Uri.fromFile(picture(dir, "promo.png", Color.BLUE)).toString();
        StringBuilder themes = new StringBuilder();
        for (int i = 0; i < promoted; i++) {
            // A comma goes before each entry but the first; with promoted 2 the array holds
            // entries with package_name pkg.p0, theme_id 0, theme_name P0 and pkg.p1, 1, P1, all
            // sharing the blue preview.
            themes.append(i > 0 ? "," : "").append("{\"package_name\":\"pkg.p").append(i).append("\",\"theme_id\":")
                    .append(i).append(",\"theme_name\":\"P").append(i).append("\",\"preview_image\":\"").append(promo).append("\"}");
        }
        // Stars uses the same red file as its zip URL, its preview and its background resource, so
        // a picked Stars tile colours the preview red.
        return "{\"storeData\":{\"bgList\":[{\"name\":\"Stars\",\"zipUrl\":\"" + stars + "\",\"preview\":\"" + stars
                + "\",\"resources\":[{\"id\":\"background\",\"type\":\"file\",\"value\":\"" + stars + "\"}]}]},"
                + "\"promotedThemes\":[" + themes + "]}";
    }

    static RecyclerView items(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.items);
    }

    static List<String> names(RecyclerView items) {
        // Works for any RecyclerView whose adapter is a BaseDisplayItemsAdapter, including the
        // browser dialog's list, and keeps adapter order.
        BaseDisplayItemsAdapter adapter = (BaseDisplayItemsAdapter) items.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        return names;
    }

    static ItemHolder tile(RecyclerView items, int position) {
        // Returns null for a position with no bound view holder, so tests only ask for tiles
        // already laid out.
        return (ItemHolder) items.findViewHolderForAdapterPosition(position);
    }

    /** How many pixels of the drawn keyboard preview have the colour. */
    static int previewPixels(Activity activity, int color) {
        // The container must be laid out with a nonzero size, since Bitmap.createBitmap rejects a
        // zero width or height.
        View container = activity.findViewById(R.id.keyboard_container);
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact ARGB matches count, so blended edge pixels are left out.
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in logging order for the given tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static Intent nextStarted(Activity activity) {
        // Each call consumes one started activity, so consecutive calls return consecutive
        // launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsPreviewAndTiles() throws Exception {
        settings(tmp.getRoot(), storeJson(tmp.getRoot(), 1));
        MainActivity activity = start();

        BasePreviewFragment preview = (BasePreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_PREVIEW");
        assertTrue(preview.mTopElems.getChildAt(0) instanceof KeyboardPreview);
        // With one promoted theme the list is the default tile, the store background, the Popular
        // tile and then P0.
        assertEquals(Arrays.asList("Default", "Stars", "Popular", "P0"), names(items(activity)));
        // The default tile starts checked, and the Popular tile at position 2 shows the ad icon.
        assertEquals(View.VISIBLE, tile(items(activity), 0).checked.getVisibility());
        assertEquals(View.VISIBLE, tile(items(activity), 2).adIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_and_camera).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedBackgroundMovesCheckStaysAfterRestartAndShowsInPreview() throws Exception {
        settings(tmp.getRoot(), storeJson(tmp.getRoot(), 0));
        MainActivity activity = start();
        // The colour the test expects the preview to show before any background is picked.
        int defaultBackground = 0xFF37474F;
        assertTrue(previewPixels(activity, defaultBackground) > 0);
        assertEquals(0, previewPixels(activity, Color.RED));

        // Position 1 is the red Stars tile.
        tile(items(activity), 1).view.performClick();
        idle();

        assertEquals(View.INVISIBLE, tile(items(activity), 0).checked.getVisibility());
        assertEquals(View.VISIBLE, tile(items(activity), 1).checked.getVisibility());
        assertEquals(0, previewPixels(activity, defaultBackground));
        assertTrue(previewPixels(activity, Color.RED) > 0);

        // A new process: the tile's check mark, the preview and the theme that Apply zips come back.
        closeApp();
        // closeApp cleared the property, so the settings file has to be named again for this
        // start.
        settings(tmp.getRoot(), storeJson(tmp.getRoot(), 0));
        activity = start();
        assertEquals(View.INVISIBLE, tile(items(activity), 0).checked.getVisibility());
        assertEquals(View.VISIBLE, tile(items(activity), 1).checked.getVisibility());
        assertTrue(previewPixels(activity, Color.RED) > 0);
        assertTrue(Theme.getInstance().hasCustomBackgrounds());
        // The background that Apply would zip is the one KeyboardUtils holds, the stars.png file.
        assertEquals(KeyboardUtils.getBackground().zipUrl, Theme.getInstance().getBackgroundZipUrl());
        assertTrue(Theme.getInstance().getBackgroundZipUrl().endsWith("stars.png"));

        tile(items(activity), 0).view.performClick();
        idle();
        closeApp();
        // This start runs without tme.settings, yet the Default check and the lack of custom
        // backgrounds must still come back.
        activity = start();
        assertEquals(View.VISIBLE, tile(items(activity), 0).checked.getVisibility());
        assertTrue(previewPixels(activity, defaultBackground) > 0);
        assertFalse(Theme.getInstance().hasCustomBackgrounds());
    }

    @Test
    public void galleryAndCameraPicturesAreCroppedIntoFirstTile() throws Exception {
        MainActivity activity = start();
        // The buttons show at start, inside the screen.
        int[] where = new int[2];
        activity.findViewById(R.id.gallery).getLocationOnScreen(where);
        View screen = activity.getWindow().getDecorView();
        // The bottom edge of the gallery button must lie within the window's height.
        assertTrue(where[1] + activity.findViewById(R.id.gallery).getHeight() <= screen.getHeight());

        activity.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = Uri.fromFile(picture(tmp.getRoot(), "picked.png", Color.GREEN));
        // Delivers the green picture as the gallery's result.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        activity.findViewById(R.id.crop_button).performClick();
        idle();

        // After cropping, the crop screen is gone and the gallery tile is first and marked new.
        assertNull(activity.findViewById(R.id.crop_button));
        assertEquals(Arrays.asList("Gallery", "Default", "Popular"), names(items(activity)));
        assertEquals(View.VISIBLE, tile(items(activity), 0).newBadge.getVisibility());
        // The folder is named after the hash of the picked URI string; a negative hash gives a
        // name with a leading minus sign.
        File dir = new File(activity.getFilesDir(), Integer.toString(picked.toString().hashCode()));
        assertTrue(new File(dir, "background.9.png").isFile());

        activity.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the yellow picture into the cache directory under the file name the
        // camera intent asked for, so the app finds it there.
        Uri taken = Uri.fromFile(picture(activity.getCacheDir(), output.getLastPathSegment(), Color.YELLOW));
        // The camera app turns the screen: the result reaches a recreated activity.
        activity = controller.recreate().get();
        // The camera result carries no data intent; the app has to rely on the output file it
        // named.
        activity.onActivityResult(MainActivity.REQUEST_CAMERA, Activity.RESULT_OK, null);
        idle();
        activity.findViewById(R.id.crop_button).performClick();
        idle();

        assertEquals("Gallery", names(items(activity)).get(0));
        // The camera picture's folder is likewise named after the hash of its file URI.
        dir = new File(activity.getFilesDir(), Integer.toString(taken.toString().hashCode()));
        assertTrue(new File(dir, "background.9.png").isFile());
    }

    @Test
    public void popularBrowserAndPromotedTileOpenStorePages() throws Exception {
        settings(tmp.getRoot(), storeJson(tmp.getRoot(), 7));
        MainActivity activity = start();
        // The grid starts the promoted themes one sixth of the list along (offset 1), the browser two.
        assertEquals("P1", names(items(activity)).get(3));

        // Opening Popular shows a browser dialog whose first entry is P2 and logs one
        // ViewStoreItem event with theme id 2 at position 0.
        tile(items(activity), 2).view.performClick();
        idle();
        RecyclerView browser = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        assertEquals("P2", names(browser).get(0));
        assertTrue(log("KinesisFactory").contains("tagEvent tme-user-events ViewStoreItem {themeId=2, pos=0, Source=CustomizeBackgroundPopular}"));
        tile(browser, 0).view.performClick();
        assertEquals(Uri.parse("market://details?id=pkg.p2"), nextStarted(activity).getData());

        // A promoted tile in the main list opens its own package's store page directly.
        tile(items(activity), 3).view.performClick();
        assertEquals(Uri.parse("market://details?id=pkg.p1"), nextStarted(activity).getData());
    }

    @Test
    public void noNetworkShowsDialogUntilConnectedThenReloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means the app sees no connection at start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConnectionFailedDialog && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().contains("Wi-Fi"));
        // Without a connection only the Default and Popular tiles load.
        assertEquals(Arrays.asList("Default", "Popular"), names(items(activity)));

        // Written only now, so the store background can appear only if the app reloads after the
        // connection returns.
        settings(tmp.getRoot(), storeJson(tmp.getRoot(), 0));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is expected to close the dialog and reload the list.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Default", "Stars", "Popular"), names(items(activity)));
    }

    @Test
    public void crashOpensExceptionReporter() {
        Application app = RuntimeEnvironment.getApplication();
        // Calls the process-wide uncaught exception handler directly, as the runtime would on a
        // crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionReporterActivity.class.getName(), intent.getComponent().getClassName());
        Activity reporter = Robolectric.buildActivity(ExceptionReporterActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) reporter.findViewById(android.R.id.content);
        // The reporter's text is the first child of the first view in its content frame.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().contains("IllegalStateException: boom"));
    }
}
