/*
 * Robolectric tests that draw a RedrawKeyboardView onto a canvas that records the labels and solid
 * drawables it receives instead of painting them, then check which theme colours and text sizes
 * appear. keyboardView builds each view the same way from a field's input type, and draw returns
 * the calls recorded during one draw pass. Each theme slot gets its own colour, so a recorded
 * colour names the exact background, icon or label colour the view picked, which lets the tests
 * tell letter, function, space and big key variants apart. Further tests cover switching keyboards
 * by element id, the voice hint's proportions, re-attaching the view and the argument checks of
 * setLanguages.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.RichInputMethodSubtype;

import com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Robolectric runner supplies working Android framework classes on the JVM, so views,
 * drawables and an Activity can be built without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class RedrawKeyboardViewTest {

    // Key backgrounds, label colours and icons of the test theme, each its own colour.
    private static final int BG = 0xFF110000, BG_FUNC = 0xFF120000, BG_SPACE = 0xFF130000;
    private static final int BIG = 0xFF140000, BIG_FUNC = 0xFF150000, BIG_SPACE = 0xFF160000;
    private static final int LABEL = 0xFF000011, LABEL_FUNC = 0xFF000012, LABEL_SPACE = 0xFF000013;
    private static final int LABEL_BIG = 0xFF000014, LABEL_BIG_FUNC = 0xFF000015;
    private static final int SHIFT = 0xFF001100, SHIFTED = 0xFF001200, LOCKED = 0xFF001300;
    private static final int DELETE = 0xFF001400, SPACE = 0xFF001500, ENTER = 0xFF001600, EMOJI = 0xFF001700;

    /** Records each label as "text/colour/size" and each solid drawable as its colour. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Entries are kept in draw order, but the tests only ask whether an entry is present, so
         * neither order nor the number of repeats is checked.
         */
        final List<String> calls = new ArrayList<String>();

        /**
         * Neither override calls super, so nothing is painted; only this drawText overload and
         * drawRect(Rect, Paint) are recorded, and calls through any other overload are not seen.
         */
        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            // The whole string is recorded whatever start and end say, and the cast truncates the
            // size, so a size of 30.0 is recorded as 30.
            calls.add(text + "/" + hex(paint.getColor()) + "/" + (int) paint.getTextSize());
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            // Only the colour is kept and the bounds are dropped, so two keys with the same
            // background give two equal entries.
            calls.add(hex(paint.getColor()));
        }
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, including one that fails, so each test starts without
        // the app state the previous one left.
        MainScreenTest.closeApp();
    }

    /**
     * toHexString gives lower case with no leading zeros; every colour here has alpha FF, so each
     * string has eight digits, for example 0xFF110000 gives ff110000.
     */
    private static String hex(int colour) {
        return Integer.toHexString(colour);
    }

    private static Language english() {
        // The tests look for this "EN" text on the space bar of the text keyboards.
        return new Language("English (QWERTY)", "EN", "en_US", true, false);
    }

    private static KeyboardThemeResources theme() {
        // The fields are assigned directly, and each slot the tests look for gets a colour no
        // other slot shares.
        KeyboardThemeResources theme = new KeyboardThemeResources();
        theme.keyBackground = new KeyboardThemeResources.KeyBackgroundTheme();
        theme.keyBackground.normal = new ColorDrawable(BG);
        theme.keyBackground.noPreview = new ColorDrawable(BG_FUNC);
        theme.keyBackground.space = new ColorDrawable(BG_SPACE);
        theme.keyBackground.bigNormal = new ColorDrawable(BIG);
        theme.keyBackground.bigNoPreview = new ColorDrawable(BIG_FUNC);
        theme.keyBackground.bigSpace = new ColorDrawable(BIG_SPACE);
        theme.keyLabel = new KeyboardThemeResources.KeyLabelTheme();
        theme.keyLabel.normal = ColorStateList.valueOf(LABEL);
        theme.keyLabel.noPreview = ColorStateList.valueOf(LABEL_FUNC);
        theme.keyLabel.space = ColorStateList.valueOf(LABEL_SPACE);
        theme.keyLabel.bigNormal = ColorStateList.valueOf(LABEL_BIG);
        theme.keyLabel.bigNoPreview = ColorStateList.valueOf(LABEL_BIG_FUNC);
        theme.shiftSymbol = new KeyboardThemeResources.ShiftSymbolTheme();
        theme.shiftSymbol.def = new ColorDrawable(SHIFT);
        theme.shiftSymbol.pressed = new ColorDrawable(SHIFTED);
        theme.shiftSymbol.locked = new ColorDrawable(LOCKED);
        theme.actionSymbol = new KeyboardThemeResources.ActionSymbolTheme();
        theme.actionSymbol.enter = new ColorDrawable(ENTER);
        theme.deleteSymbol = new ColorDrawable(DELETE);
        theme.spaceSymbol = new ColorDrawable(SPACE);
        theme.emojiViewTextDrawable = new ColorDrawable(EMOJI);
        return theme;
    }

    /**
     * Each test's view comes from here: a field of the given input type, a 1000 by 400 pixel size,
     * the test theme, the text sizes and the single English language.
     */
    private static RedrawKeyboardView keyboardView(int inputType) {
        Context context = RuntimeEnvironment.getApplication();
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = inputType;
        RedrawKeyboardView view = new RedrawKeyboardView(context, null);
        view.setKeyboardLayoutParams(new KeyboardLayoutParams.Builder()
                .setEditorInfo(editorInfo)
                .setSubtype(new RichInputMethodSubtype(KeyboardUtilities.createSubtype(context)))
                .build());
        // EXACTLY specs make the measured size 1000 by 400 whatever size the view would ask for,
        // and layout then places it at that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 400);
        view.setKeyboardTheme(theme());
        // The tests find 30 on one-character labels, 20 on longer labels and 10 on hint labels;
        // none of them checks the fourth value.
        view.setKeyboardTextSizes(new KeyboardTextSizes(30, 20, 10, 40));
        view.setLanguages(Collections.singletonList(english()), 0);
        return view;
    }

    /**
     * A new canvas per call means a second draw of the same view starts from an empty list, which
     * the element id loop relies on.
     */
    private static List<String> draw(RedrawKeyboardView view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas.calls;
    }

    @Test
    public void textFieldDrawsKeysInThemeColoursWithLanguageOnSpaceBar() {
        List<String> calls = draw(keyboardView(InputType.TYPE_CLASS_TEXT));

        // One code point gets the char size, longer labels the label size.
        assertTrue(calls.contains("q/" + hex(LABEL) + "/30"));
        // This 1 at size 10 is the hint label the layout puts on the q key; on the symbols
        // keyboard the same character is a key of its own and is expected at 30.
        assertTrue(calls.contains("1/" + hex(LABEL) + "/10"));
        assertTrue(calls.contains("?123/" + hex(LABEL_FUNC) + "/20"));
        assertTrue(calls.contains("EN/" + hex(LABEL_SPACE) + "/20"));
        // The letter, function and space backgrounds and the default shift, delete, enter and
        // emoji icons must all be drawn for a plain text field.
        for (int colour : new int[]{BG, BG_FUNC, BG_SPACE, SHIFT, DELETE, ENTER, EMOJI}) {
            assertTrue(hex(colour), calls.contains(hex(colour)));
        }
        // While the space bar shows the language name, its icon is expected to be absent, and none
        // of the big key backgrounds may be used.
        assertFalse(calls.contains(hex(SPACE)));
        assertFalse(calls.contains(hex(BIG)));
    }

    @Test
    public void numberFieldUsesBigKeyThemeAndSpaceIcon() {
        // A number field keeps the same QWERTY keys, since the layout set does not pick a layout
        // by input class, but the test expects the big theme variants and the space icon instead
        // of the language name.
        List<String> calls = draw(keyboardView(InputType.TYPE_CLASS_NUMBER));

        // Labels still get the 30 and 20 sizes here; only their colours switch to the big
        // variants.
        assertTrue(calls.contains("q/" + hex(LABEL_BIG) + "/30"));
        assertTrue(calls.contains("?123/" + hex(LABEL_BIG_FUNC) + "/20"));
        for (int colour : new int[]{BIG, BIG_FUNC, BIG_SPACE, SPACE}) {
            assertTrue(hex(colour), calls.contains(hex(colour)));
        }
        assertFalse(calls.contains(hex(BG)));
        assertFalse(calls.contains("EN/" + hex(LABEL_SPACE) + "/20"));
    }

    @Test
    public void elementIdSwitchesToShiftedAndSymbolsLayouts() {
        RedrawKeyboardView view = keyboardView(InputType.TYPE_CLASS_TEXT);
        // The index is the element id: 0 expects the default shift icon, 1 and 2 the shifted icon
        // and 3 and 4 the locked icon, so element id 3 expects LOCKED.
        int[] shiftIcons = {SHIFT, SHIFTED, SHIFTED, LOCKED, LOCKED};
        for (int elementId = 0; elementId < shiftIcons.length; elementId++) {
            view.setKeyboardElementId(elementId);
            List<String> calls = draw(view);

            // Reading the id back from the view's keyboard shows that the view rebuilt its
            // keyboard for the new element id rather than keeping the old one.
            assertEquals(elementId, view.getKeyboard().mId.mElementId);
            assertTrue(calls.contains(hex(shiftIcons[elementId])));
            // Only element 0 is lower case; ids 1 to 4 upper-case each letter, so q becomes Q.
            assertTrue(calls.contains((elementId == 0 ? "q" : "Q") + "/" + hex(LABEL) + "/30"));
            assertTrue(calls.contains("EN/" + hex(LABEL_SPACE) + "/20"));
        }

        // Element id 5 is the first symbols keyboard: digits become full keys at the letter size,
        // the switch key reads ABC, and the space icon replaces the language name.
        view.setKeyboardElementId(5);
        List<String> calls = draw(view);
        assertTrue(calls.contains("1/" + hex(LABEL) + "/30"));
        assertTrue(calls.contains("ABC/" + hex(LABEL_FUNC) + "/20"));
        assertTrue(calls.contains(hex(SPACE)));
        assertFalse(calls.contains("q/" + hex(LABEL) + "/30"));
        assertFalse(calls.contains("EN/" + hex(LABEL_SPACE) + "/20"));
    }

    @Test
    public void voiceHintKeepsItsShape() {
        RedrawKeyboardView view = keyboardView(InputType.TYPE_CLASS_TEXT);
        // These params replace the ones keyboardView set, with voice input enabled, which makes
        // the period key a voice key; the new EditorInfo has input type 0.
        view.setKeyboardLayoutParams(new KeyboardLayoutParams.Builder()
                .setEditorInfo(new EditorInfo())
                .setSubtype(new RichInputMethodSubtype(KeyboardUtilities.createSubtype(view.getContext())))
                .setVoiceInputKeyEnabled(true)
                .build());
        // The intrinsic size of 20 by 10 gives the hint a 2:1 width-to-height ratio, which the
        // bounds checked below must keep.
        ColorDrawable hint = new ColorDrawable(SPACE) {
            @Override
            public int getIntrinsicWidth() {
                return 20;
            }

            @Override
            public int getIntrinsicHeight() {
                return 10;
            }
        };
        KeyboardThemeResources theme = theme();
        // ReflectionHelpers.setField fails when the class has no field of this name, so renaming
        // the field breaks this test here.
        ReflectionHelpers.setField(theme, "mVoiceHintDrawable", hint);
        view.setKeyboardTheme(theme);
        // The recorded calls are not looked at; only the bounds the view sets on the hint while
        // drawing are checked.
        draw(view);

        // Hint size 10 high, so 20 wide.
        assertEquals(20, hint.getBounds().width());
        assertEquals(10, hint.getBounds().height());
    }

    @Test
    public void keyboardViewAttachesAgainAfterDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        RedrawKeyboardView view = keyboardView(InputType.TYPE_CLASS_TEXT);
        // addView throws IllegalStateException for a view that still has a parent, so the second
        // add succeeds only because removeView detached it first.
        content.addView(view);
        content.removeView(view);
        content.addView(view);

        assertEquals(2, content.getChildCount());
    }

    @Test
    public void setLanguagesRejectsNullEmptyAndOutOfRange() {
        final RedrawKeyboardView view = keyboardView(InputType.TYPE_CLASS_TEXT);
        final List<Language> one = Collections.singletonList(english());

        // A null list, an empty list, index -1 and index 1, which equals the size of a one-element
        // list, must each throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> view.setLanguages(null, 0));
        assertThrows(IllegalArgumentException.class, () -> view.setLanguages(new ArrayList<Language>(), 0));
        assertThrows(IllegalArgumentException.class, () -> view.setLanguages(one, -1));
        assertThrows(IllegalArgumentException.class, () -> view.setLanguages(one, 1));
        // After the rejected calls the English language set by keyboardView still shows on the
        // space bar, so a rejected call must not replace the earlier list.
        assertTrue(draw(view).contains("EN/" + hex(LABEL_SPACE) + "/20"));
    }
}
