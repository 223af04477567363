/*
 * Creates and keeps one PointerTracker per touch pointer id, and shares one set of gesture,
 * drawing, timer and typing-time objects among them, all built in init from the keyboard view's
 * styled attributes. getPointerTracker makes trackers lazily and gives each the current listener
 * and a reference back to this factory. setKeyDetector, setReleasedKeyGraphicsToAllKeys and
 * dismissAllMoreKeysPanels then act on every tracker created so far. A GestureEnabler combines
 * dictionary availability, the user setting and the current keyboard's password mode, and it gates
 * key-preview suppression. Questions about active pointers go to the PointerTrackerQueue.
 */
package com.android.inputmethod.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.android.inputmethod.keyboard.internal.BogusMoveEventDetector;
import com.android.inputmethod.keyboard.internal.DrawingProxy;
import com.android.inputmethod.keyboard.internal.GestureEnabler;
import com.android.inputmethod.keyboard.internal.GestureStrokeDrawingParams;
import com.android.inputmethod.keyboard.internal.GestureStrokeRecognitionParams;
import com.android.inputmethod.keyboard.internal.PointerTrackerQueue;
import com.android.inputmethod.keyboard.internal.TimerProxy;
import com.android.inputmethod.keyboard.internal.TypingTimeRecorder;
import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.utils.ResourceUtils;

import java.util.ArrayList;

public class PointerTrackerFactory
{
    // Miscellaneous
    private ArrayList<PointerTracker> mTrackers;
    private TimerProxy mTimerProxy;
    private DrawingProxy mDrawingProxy;
    /**
     * Read once from the attributes and passed to every new tracker; it also supplies the
     * key-preview suppression duration to the typing-time recorder.
     */
    private PointerTracker.PointerTrackerParams mParams;

    // Listener handed to newly created pointer trackers.
    private KeyboardActionListener mListener = KeyboardActionListener.EMPTY_LISTENER;

    // Parameters for recognizing gestures
    private boolean mNeedsPhantomSuddenMoveEventHack;
    /**
     * Set through the three setters below, and consulted first by needsToSuppressKeyPreviewPopup.
     */
    private GestureEnabler mGestureEnabler;
    private GestureStrokeRecognitionParams mGestureStrokeRecognitionParams;
    private GestureStrokeDrawingParams mGestureStrokeDrawingParams;

    // Typing time recorder.
    private TypingTimeRecorder mTypingTimeRecorder;

    /**
     * Source of the active-pointer count, the dragging check and cancel-all; the trackers list
     * itself only grows.
     */
    private PointerTrackerQueue mPointerTrackerQueue;

    public PointerTrackerFactory(final TypedArray mainKeyboardViewAttr, final TimerProxy timerProxy, final DrawingProxy drawingProxy)
    {
        init(mainKeyboardViewAttr, timerProxy, drawingProxy);
    }

    private void init(final TypedArray mainKeyboardViewAttr, final TimerProxy timerProxy, final DrawingProxy drawingProxy)
    {
        mTrackers = new ArrayList<PointerTracker>();
        mPointerTrackerQueue = new PointerTrackerQueue();
        mParams = new PointerTracker.PointerTrackerParams(mainKeyboardViewAttr);
        mGestureStrokeRecognitionParams = new GestureStrokeRecognitionParams(mainKeyboardViewAttr);
        mGestureStrokeDrawingParams = new GestureStrokeDrawingParams(mainKeyboardViewAttr);
        // Both params objects must already exist here, because the recorder is built from one
        // field of each.
        mTypingTimeRecorder = new TypingTimeRecorder(mGestureStrokeRecognitionParams.mStaticTimeThresholdAfterFastTyping, mParams.mSuppressKeyPreviewAfterBatchInputDuration);
        final Resources res = mainKeyboardViewAttr.getResources();
        // The device override string, with "false" as its given default, is parsed into the flag
        // handed to every tracker created later.
        mNeedsPhantomSuddenMoveEventHack = Boolean.parseBoolean(ResourceUtils.getDeviceOverrideValue(res, R.array.phantom_sudden_move_event_device_list, Boolean.FALSE.toString()));
        // Called on the class itself, so it is not tied to this factory instance.
        BogusMoveEventDetector.init(res);
        mTimerProxy = timerProxy;
        mDrawingProxy = drawingProxy;
        mGestureEnabler = new GestureEnabler();
    }

    public void setMainDictionaryAvailability(final boolean mainDictionaryAvailable)
    {
        mGestureEnabler.setMainDictionaryAvailability(mainDictionaryAvailable);
    }

    public void setGestureHandlingEnabledByUser(final boolean gestureHandlingEnabledByUser)
    {
        mGestureEnabler.setGestureHandlingEnabledByUser(gestureHandlingEnabledByUser);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener)
    {
        // Only trackers created after this call get the new listener; existing trackers keep the
        // one they were given.
        mListener = listener;
    }

    /**
     * Get the pointer tracker associated with pointerId. PointerTrackers with pointerId are
     * created lazily.
     *
     * @param pointerId the pointer id for which we need a PointerTracker.
     * @return the corresponding PointerTracker.
     */
    public PointerTracker getPointerTracker(final int pointerId)
    {
        // The list is indexed by pointer id: the loop appends in id order, so position i always
        // holds the tracker built with id i. For example, with ids 0 and 1 present and pointerId
        // 4, trackers 2, 3 and 4 are created, the size becomes 5, and index 4 is returned. A
        // negative id creates nothing and makes get throw IndexOutOfBoundsException.
        final ArrayList<PointerTracker> trackers = mTrackers;
        // Create pointer trackers until we can get 'id+1'-th tracker, if needed.
        for (int i = trackers.size(); i <= pointerId; i++)
        {
            final PointerTracker tracker = new PointerTracker(i, mGestureStrokeRecognitionParams, mGestureStrokeDrawingParams, mDrawingProxy, mTimerProxy, mNeedsPhantomSuddenMoveEventHack, mParams, mTypingTimeRecorder);
            tracker.setKeyboardActionListener(mListener);
            // Gives each tracker a reference back to this factory, so all trackers reach the same
            // shared state.
            tracker.setFactory(this);
            trackers.add(tracker);
        }
        return trackers.get(pointerId);
    }

    public void setKeyDetector(final KeyDetector keyDetector)
    {
        final Keyboard keyboard = keyDetector.getKeyboard();
        // Without a keyboard, neither the trackers nor the password mode are updated.
        if (keyboard == null)
        {
            return;
        }
        final int trackersSize = mTrackers.size();
        for (int i = 0; i < trackersSize; ++i)
        {
            final PointerTracker tracker = mTrackers.get(i);
            // Only trackers that exist now get the detector; trackers created later are not
            // reached by this loop.
            tracker.setKeyDetectorInner(keyDetector);
        }
        // Password mode comes from the new keyboard's id, so gesture eligibility follows each
        // keyboard switch.
        mGestureEnabler.setPasswordMode(keyboard.mId.passwordInput());
    }

    public boolean isAnyInDraggingFinger()
    {
        return mPointerTrackerQueue.isAnyInDraggingFinger();
    }

    /**
     * Cancels all pointer trackers in the queue.
     */
    public void cancelAllPointerTrackers()
    {
        mPointerTrackerQueue.cancelAllPointerTrackers();
    }


    public int getActivePointerTrackerCount()
    {
        // Counts the queue rather than the trackers list, because the list keeps every tracker
        // ever created.
        return getPointerTrackerQueue().size();
    }


    /**
     * Tells whether the key preview popup should be suppressed.
     *
     * @param eventTime the time at which touch occurred.
     * @return true when the suppression is needed.
     */
    protected boolean needsToSuppressKeyPreviewPopup(final long eventTime)
    {
        // When gestures are not handled, previews are never suppressed, whatever the recent typing
        // speed.
        if (!mGestureEnabler.shouldHandleGesture())
        {
            return false;
        }
        return mTypingTimeRecorder.needsToSuppressKeyPreviewPopup(eventTime);
    }


    public void setReleasedKeyGraphicsToAllKeys()
    {
        // The size is read once, while getTrackers is re-read on each pass; both refer to the same
        // field.
        final int trackersSize   = getTrackers().size();
        for(int i = 0; i < trackersSize; i++)
        {
            final PointerTracker tracker = getTrackers().get(i);
            // Each tracker's own current key is passed in.
            tracker.setReleasedKeyGraphics(tracker.getKey(), true);
        }
    }

    public void dismissAllMoreKeysPanels()
    {
        final int trackersSize   = getTrackers().size();
        for(int i = 0; i < trackersSize; i++)
        {
            final PointerTracker tracker = getTrackers().get(i);

            tracker.dismissMoreKeysPanel();
        }
    }


    public ArrayList<PointerTracker> getTrackers()
    {
        return mTrackers;
    }

    /**
     * A replaced list becomes the base that getPointerTracker grows, so position i must still hold
     * id i.
     */
    public void setTrackers(final ArrayList<PointerTracker> trackers)
    {
        mTrackers = trackers;
    }

    public PointerTrackerQueue getPointerTrackerQueue()
    {
        return mPointerTrackerQueue;
    }

    public void setPointerTrackerQueue(final PointerTrackerQueue pointerTrackerQueue)
    {
        mPointerTrackerQueue = pointerTrackerQueue;
    }

    public GestureEnabler getGestureEnabler()
    {
        return mGestureEnabler;
    }

    public void setGestureEnabler(final GestureEnabler gestureEnabler)
    {
        mGestureEnabler = gestureEnabler;
    }

}
