/*
 * Robolectric tests of the PointerTrackerFactory inside a RedrawKeyboardView that shows a 1000 by
 * 400 text keyboard. They check that trackers are made lazily up to the requested pointer id. They
 * also check that the keyboard action listener reaches only trackers made after it was set. The
 * third test checks that a key detector with no keyboard leaves trackers and the password state as
 * they were. Each test closes the app afterwards.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.pelderen.livewallpaper.tb_wallpaper.keyboard.RedrawKeyboardView;
import com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointerTrackerFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        MainScreenTest.closeApp();
    }

    private Keyboard keyboard(int inputType) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = inputType;
        // The input type picks the layout, so a password variation gives a password keyboard.
        return new KeyboardLayoutSet.Builder(context, editorInfo).setKeyboardGeometry(1000, 400).build().getKeyboard(0);
    }

    private RedrawKeyboardView keyboardView() {
        RedrawKeyboardView view = new RedrawKeyboardView(context, null);
        view.setKeyboard(keyboard(InputType.TYPE_CLASS_TEXT));
        return view;
    }

    /** A tap with the given pointer id on the "q" key. */
    private static void tap(RedrawKeyboardView view, int pointerId) {
        // Exactly one pointer, carrying the caller's id.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].id = pointerId;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = 50;
        coords[0].y = 50;
        long time = SystemClock.uptimeMillis();
        // Down then up at the same time and place makes a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Pointer count 1; meta state, buttons, device, edges, source and flags are 0, and the
            // x and y precision are 1.
            view.onTouchEvent(MotionEvent.obtain(time, time, action, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void makesTrackersLazilyUpToThePointerId() {
        PointerTrackerFactory factory = keyboardView().mPointerTrackerFactory;
        // No tracker exists until one is asked for.
        assertEquals(0, factory.getTrackers().size());

        PointerTracker tracker = factory.getPointerTracker(2);
        // Asking for id 2 also makes ids 0 and 1, so the list holds 3.
        assertEquals(3, factory.getTrackers().size());
        // Later requests for ids already made return the same trackers, and the size stays 3.
        assertSame(tracker, factory.getPointerTracker(2));
        assertSame(factory.getTrackers().get(1), factory.getPointerTracker(1));
        assertEquals(3, factory.getTrackers().size());
    }

    @Test
    public void touchesTypeThroughTheListenerOfTrackersMadeAfterItWasSet() {
        RedrawKeyboardView view = keyboardView();
        final List<Integer> codes = new ArrayList<Integer>();
        // This tap makes tracker 0 before any listener is set.
        tap(view, 0);
        view.mPointerTrackerFactory.setKeyboardActionListener((code, x, y) -> codes.add(code));

        // Tracker 0 predates the listener, so its tap types nothing.
        tap(view, 0);
        assertTrue(codes.isEmpty());
        // Tracker 1 is made now, after the listener, so its tap reports 'q'.
        tap(view, 1);
        // Cast to int so the list matches List<Integer>.
        assertEquals(Collections.singletonList((int) 'q'), codes);
    }

    @Test
    public void detectorWithNoKeyboardLeavesTrackersAndPasswordModeAsTheyWere() {
        PointerTrackerFactory factory = keyboardView().mPointerTrackerFactory;
        PointerTracker tracker = factory.getPointerTracker(0);
        // Dictionary and user gestures on, so only the password keyboard can turn gesture handling
        // off.
        factory.setMainDictionaryAvailability(true);
        factory.setGestureHandlingEnabledByUser(true);
        Keyboard password = keyboard(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        factory.setKeyDetector(new KeyDetector(password));
        assertFalse(factory.getGestureEnabler().shouldHandleGesture());
        // A detector without a keyboard leaves gesture handling off, as the password keyboard set
        // it.
        factory.setKeyDetector(new KeyDetector(null));
        assertFalse(factory.getGestureEnabler().shouldHandleGesture());
        // The earlier tracker still resolves (50, 50) through the password keyboard's detector,
        // giving its first sorted key.
        assertSame(password.getSortedKeys().get(0), tracker.onDown(50, 50));
    }
}
