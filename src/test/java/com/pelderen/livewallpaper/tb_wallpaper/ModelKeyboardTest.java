/*
 * Tests the keyboard model below the main screen: saving and loading keys and backgrounds, the
 * description JSON written for a theme, how a selected background or key set reaches a
 * KeyboardPreview, Language parcelling, equality and ordering, and KeyboardUtilities' font sizes
 * and icon tinting. The class extends KeyboardUtils so its setters and save/load methods are
 * called without qualification. The selection they set lives in KeyboardUtils statics, which
 * tearDown clears before MainScreenTest.closeApp resets the rest. The preview test builds a plain
 * activity and uses idle so images loaded on Picasso's threads arrive before pixels are read.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardPreview;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardThemeResources;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardUtilities;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardUtils;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.Language;
import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Keys;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelKeyboardTest extends KeyboardUtils {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by the preview test; stays null otherwise, so tearDown skips the activity teardown.
     */
    private ActivityController<Activity> controller;

    @After
    public void tearDown() throws Exception {
        setKeys(null);
        setBackground(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MainScreenTest.closeApp();
    }

    static Background background(String picture) {
        // A null picture gives a background with an empty resource list, which makeDescription
        // rejects.
        Background background = new Background();
        background.resources = new ArrayList<>();
        if (picture != null) {
            background.resources.add(new TmeResource("background", "file", picture));
        }
        return background;
    }

    @Test
    public void keysAndBackgroundSurviveSaveAndLoad() {
        Gson gson = new Gson();
        Keys keys = new Keys();
        keys.zipUrl = "file:///keys.zip";
        keys.resources = Arrays.asList(new TmeResource("keyTextColor", "color", "#123456"));
        Background background = background("bg.png");
        saveKeys(context, keys);
        saveBackground(context, background);
        // Comparing JSON forms checks that every serialized field round-trips, without relying on
        // equals.
        assertEquals(gson.toJson(keys), gson.toJson(loadKeys(context)));
        assertEquals(gson.toJson(background), gson.toJson(loadBackground(context)));

        // Saving null clears the stored value, so loading afterwards gives null.
        saveKeys(context, null);
        saveBackground(context, null);
        assertNull(loadKeys(context));
        assertNull(loadBackground(context));
    }

    String described() throws Exception {
        try (FileReader reader = new FileReader(new File(folder.getRoot(), "description.json"))) {
            // Reads the preview field of the description.json written into the temporary folder.
            return JsonParser.parseReader(reader).getAsJsonObject().get("preview").getAsString();
        }
    }

    @Test
    public void descriptionFromDefaultOrChosenBackground() throws Exception {
        String path = folder.getRoot().getPath();
        // With no chosen background the description names the default background.png; with one it
        // names that picture's file, background.9.png; a background without a picture makes
        // makeDescription return false.
        setBackground(null);
        assertTrue(Utilities.makeDescription(path, context));
        assertEquals("background.png", described());
        setBackground(background("file:///data/g/background.9.png"));
        assertTrue(Utilities.makeDescription(path, context));
        assertEquals("background.9.png", described());
        setBackground(background(null));
        assertFalse(Utilities.makeDescription(path, context));
    }

    /** Lets Picasso's threads deliver: real time passes as well as the main looper's clock. */
    static void idle() throws InterruptedException {
        // Twenty rounds of 20 ms sleep and 100 ms looper time give about 400 ms real time and two
        // seconds of looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    String png(String name, int color) throws Exception {
        return "file://" + MainScreenTest.picture(folder.getRoot(), name, color);
    }

    void select(Object selection) throws Exception {
        // Anything that is not Keys is cast to Background, so other types throw
        // ClassCastException.
        if (selection instanceof Keys) {
            setKeys((Keys) selection);
        } else {
            setBackground((Background) selection);
        }
        idle();
        // Requires that the selection has shown a dialog and that it has closed once idling ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectionReachesThePreview() throws Exception {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        KeyboardPreview preview = new KeyboardPreview(activity);
        activity.setContentView(preview);
        idle();

        select(background(png("bg.png", 0xFFFF00FF)));
        Bitmap screen = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(screen));
        // The top-left pixel shows the chosen magenta background.
        assertEquals(0xFFFF00FF, screen.getPixel(0, 0));

        Keys keys = new Keys();
        keys.resources = new ArrayList<>();
        // Seven key images, all green, plus label colours for normal and function keys.
        for (String id : new String[] {"btn_keyboard_key_normal", "btn_keyboard_key_func_normal", "sym_keyboard_search",
                "sym_keyboard_shift", "sym_keyboard_return", "sym_keyboard_space", "sym_keyboard_delete"}) {
            keys.resources.add(new TmeResource(id, "file", png(id + ".png", 0xFF00FF00)));
        }
        keys.resources.add(new TmeResource("keyTextColor", "color", "#ff0000"));
        keys.resources.add(new TmeResource("function_keyTextColor", "color", "#0000ff"));
        select(keys);
        // keyboardResources is private, so it is read by reflection.
        Field field = KeyboardPreview.class.getDeclaredField("keyboardResources");
        field.setAccessible(true);
        KeyboardThemeResources theme = (KeyboardThemeResources) field.get(preview);
        assertEquals(0xFFFF0000, theme.keyLabel.normal.getDefaultColor());
        assertEquals(0xFF00FF00, ((BitmapDrawable) theme.keyBackground.normal).getBitmap().getPixel(0, 0));

        // Key images without label colours: the default colours stay.
        keys.resources = new ArrayList<>(keys.resources.subList(0, 7));
        select(keys);
        // subList(0, 7) keeps only the seven images, so the function label colour falls back to
        // the app's resource colour.
        assertEquals(context.getColor(R.color.function_keyTextColor), theme.keyLabel.noPreview.getDefaultColor());

        String failed = context.getString(R.string.resource_failed_to_download);
        // Index 3 is the shift image; pointing it at a missing file must raise the failed-download
        // toast.
        keys.resources.set(3, new TmeResource("sym_keyboard_shift", "file", "file:///missing/shift.png"));
        select(keys);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // A theme that lists no shift image fails the same way.
        keys.resources.remove(3);
        select(keys);
        select(background("file:///missing/bg.png"));
        // Missing shift file, missing shift entry and missing background give three toasts in all.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /** The language, or a French one of the given fields, written to a parcel and read back. */
    static Language parcelled(Language language, String name, String dicUrl) {
        Parcel parcel = Parcel.obtain();
        // The fields are written in the order Language reads them: id, name, locale, dictionary
        // URL, two byte flags and a trailing null string.
        if (language != null) {
            language.writeToParcel(parcel, 0);
        } else {
            parcel.writeString("id");
            parcel.writeString(name);
            parcel.writeString("fr_FR");
            parcel.writeString(dicUrl);
            parcel.writeByte((byte) 0);
            parcel.writeByte((byte) 0);
            parcel.writeString(null);
        }
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        return (Language) Language.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void languageParcelsSortsComparesAndKnowsDictionaries() {
        Language english = new Language("English (QWERTY)", "English", "en_US", true, false);
        Language copy = parcelled(english, null, null);
        assertEquals(Arrays.asList("English (QWERTY)", "English"), Arrays.asList(copy.getName(), copy.getShortName()));
        assertTrue(copy.isSelected() && copy.isDicAvailable() && copy.equals(english));
        // A set of size one shows the parcelled copy has the same hash code as the original, not
        // only equals it.
        assertEquals(1, new HashSet<>(Arrays.asList(english, copy)).size());

        Language french = parcelled(null, "French", "http://dic/fr");
        assertTrue(french.isDicAvailable() && french.getShortName().equals("French"));
        // An empty dictionary URL means no dictionary.
        assertFalse(parcelled(null, "French", "").isDicAvailable());

        Language spanish = new Language("Spanish", null, "es", true, false);
        Language arabic = new Language("Arabic", null, "ar", false, false);
        // The expected order puts the selected Spanish first, then Arabic before French.
        assertEquals(Arrays.asList(spanish, arabic, french), new ArrayList<>(new TreeSet<>(Arrays.asList(french, arabic, spanish))));
        // Equality follows the locale: another name with en_US is equal, a null locale is not.
        assertTrue(new Language("Other name", null, "en_US", false, false).equals(english));
        assertFalse(english.equals(spanish) || english.equals(new Language("No locale", null, null, false, false)) || english.equals(null));
        try {
            // A language with an empty name read from a parcel must be rejected with
            // IllegalArgumentException.
            parcelled(null, "", null);
            throw new AssertionError("empty name accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    int size(String method, int min, int max) throws Exception {
        // The method is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method size = KeyboardUtilities.class.getDeclaredMethod(method, Context.class);
        size.setAccessible(true);
        // A min of 0 skips the range check and only returns the size; for 20 px to 40 px the
        // expected size is 20 + 20 × 0.25 = 25.
        if (min != 0) {
            int low = context.getResources().getDimensionPixelSize(min);
            // A quarter of the way from the minimum to the maximum.
            assertEquals(Math.round(low + (context.getResources().getDimensionPixelSize(max) - low) * 0.25f), size.invoke(null, context));
        }
        return (Integer) size.invoke(null, context);
    }

    @Test
    public void fontSizesAndIconColour() throws Exception {
        int charSize = size("getCharKeyFontSize", R.dimen.char_key_min_font_size, R.dimen.char_key_max_font_size);
        size("getLabelKeyFontSize", R.dimen.label_key_min_font_size, R.dimen.label_key_max_font_size);
        size("getKeyPreviewFontSize", R.dimen.preview_min_font_size, R.dimen.preview_max_font_size);
        // The hint size is half the character size by integer division, so 25 would give 12.
        assertEquals(charSize / 2, size("getHintFontSize", 0, 0));

        // The left pixel is opaque white, the right one stays at transparent zero.
        Bitmap icon = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        icon.setPixel(0, 0, 0xFFFFFFFF);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
        drawable.setBounds(0, 0, 2, 1);
        Bitmap out = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        KeyboardUtilities.applyFilterColorToIcon(drawable, 0xFF804020).draw(new Canvas(out));
        // The colour replaces the icon's own; its transparent part stays transparent.
        assertEquals(Arrays.asList(0xFF804020, 0), Arrays.asList(out.getPixel(0, 0), out.getPixel(1, 0)));
    }
}
