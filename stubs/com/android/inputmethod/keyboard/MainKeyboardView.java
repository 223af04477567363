// Stand-in for the input-method library's MainKeyboardView, written for this app's callers.
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.keyboard.internal.DrawingProxy;
import com.android.inputmethod.keyboard.internal.GestureTrailsDrawingPreview;
import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.TimerProxy;
import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.settings.Settings;

/**
 * A keyboard view: holds the keyboard shown and runs touches (down and up) through the pointer
 * trackers of its PointerTrackerFactory. Drawing the keys and the key preview is left to the
 * subclass.
 */
public abstract class MainKeyboardView extends View implements DrawingProxy
{
    protected final PointerTrackerFactory mPointerTrackerFactory;

    protected final TimerProxy mTimerHandler = new TimerProxy()
    {
        @Override
        public void postDismissKeyPreview(final Key key, final long delay)
        {
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissKeyPreviewWithoutDelay(key);
                }
            }, delay);
        }
    };

    private final KeyDrawParams mKeyDrawParams;
    private final GestureTrailsDrawingPreview mGestureTrailsDrawingPreview;
    private Keyboard mKeyboard;
    private KeyDetector mKeyDetector = new KeyDetector(null);

    public MainKeyboardView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        final TypedArray mainKeyboardViewAttr = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView, defStyle, R.style.MainKeyboardView);
        mKeyDrawParams = new KeyDrawParams(mainKeyboardViewAttr);
        mGestureTrailsDrawingPreview = new GestureTrailsDrawingPreview(mainKeyboardViewAttr);
        mPointerTrackerFactory = new PointerTrackerFactory(mainKeyboardViewAttr, mTimerHandler, this);
        mainKeyboardViewAttr.recycle();
    }

    public Keyboard getKeyboard()
    {
        return mKeyboard;
    }

    /**
     * Shows the keyboard, hands the trackers a detector for it and applies the key preview
     * settings of Settings.getInstance().
     */
    public void setKeyboard(final Keyboard keyboard)
    {
        mKeyboard = keyboard;
        mKeyDetector = new KeyDetector(keyboard);
        mPointerTrackerFactory.setKeyDetector(mKeyDetector);
        final Settings settings = Settings.getInstance();
        setKeyPreviewPopupEnabled(settings.isKeyPreviewPopupEnabled(), settings.getKeyPreviewPopupDismissDelay());
        invalidateAllKeys();
    }

    public KeyDrawParams getKeyDrawParams()
    {
        return mKeyDrawParams;
    }

    public GestureTrailsDrawingPreview getGestureTrailsDrawingPreview()
    {
        return mGestureTrailsDrawingPreview;
    }

    /**
     * Down presses the key under the finger and shows its preview; up releases it, dismisses the
     * preview and types the key. Other actions are taken and ignored.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        final int index = event.getActionIndex();
        final PointerTracker tracker = mPointerTrackerFactory.getPointerTracker(event.getPointerId(index));
        final int x = (int) event.getX(index) - getPaddingLeft();
        final int y = (int) event.getY(index) - getPaddingTop();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                tracker.setKeyDetectorInner(mKeyDetector);
                final Key pressedKey = tracker.onDown(x, y);
                if (pressedKey != null && !mPointerTrackerFactory.needsToSuppressKeyPreviewPopup(event.getEventTime()))
                {
                    showKeyPreview(pressedKey);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                final Key releasedKey = tracker.onUp(x, y, event.getEventTime());
                if (releasedKey != null)
                {
                    dismissKeyPreview(releasedKey);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The stand-in has no preview placer of its own; a subclass places its own.
     */
    protected void locatePreviewPlacerView()
    {
    }

    public abstract void setKeyPreviewPopupEnabled(boolean previewEnabled, int delay);

    public abstract void invalidateAllKeys();

    public abstract MoreKeysPanel showMoreKeysKeyboard(Key key, PointerTracker tracker);

    public abstract void onShowMoreKeysPanel(MoreKeysPanel panel);

    protected abstract void showKeyPreview(Key key);

    protected abstract void dismissKeyPreviewWithoutDelay(Key key);

    protected abstract void dismissKeyPreview(Key key);
}
