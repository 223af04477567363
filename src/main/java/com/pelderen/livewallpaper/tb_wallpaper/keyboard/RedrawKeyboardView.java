/*
 * Draws a keyboard directly onto the canvas. Each non-spacer key of the current Keyboard gets a
 * themed background. On the space key of an alphabet layout in a text field it draws the selected
 * language's short name; otherwise it draws an icon, then a label and a hint. Layouts come from a
 * KeyboardLayoutSet built from the layout params and the padded view size, and
 * setKeyboardElementId picks one keyboard out of that set. The set is rebuilt on every size
 * change, or right away when params arrive on an already-measured view. A DrawingPreviewPlacerView
 * goes into the window's content view on attach, and more-keys panels are shown inside it.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardLayoutSet;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.MoreKeysPanel;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.internal.DrawingPreviewPlacerView;
import com.android.inputmethod.latin.common.CoordinateUtils;
import com.pelderen.livewallpaper.tb_wallpaper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class RedrawKeyboardView extends MainKeyboardView {

    /**
     * One paint is reused for every label and hint. Each draw sets size, color and alignment
     * before drawing text; the typeface comes only from setTypeface.
     */
    private final Paint mPaint = new Paint();
    /**
     * Refilled by getFontMetrics before each vertical text placement.
     */
    private final Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();
    /**
     * Receives this view's window location in showKeyPreview, and is then handed to the placer
     * view.
     */
    private final int[] mOriginCoords = CoordinateUtils.newInstance();

    /**
     * Null until inflateKeyboardLayoutSet runs with params present; setKeyboardLayoutParams resets
     * it to null.
     */
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private KeyboardLayoutParams mKeyboardLayoutParams;
    private KeyboardThemeResources mThemeResources;
    private KeyboardTextSizes mTextSizes;
    private Typeface mTypeface;

    /**
     * Emptied on every setKeyboard call. Its weak keys let entries go once a Key is no longer
     * referenced elsewhere.
     */
    final private WeakHashMap<Key, Keyboard> mMoreKeysKeyboardCache = new WeakHashMap<Key, Keyboard>();

    /**
     * Holds a copy of the caller's list. setLanguages keeps it non-empty, with
     * mSelectedLanguageIndex inside its bounds.
     */
    private final List<Language> mEnabledLanguages = new ArrayList<Language>();
    private int mSelectedLanguageIndex;

    private final DrawingPreviewPlacerView mDrawingPreviewPlacerView;
    private final boolean mConfigShowMoreKeysKeyboardAtTouchedPoint;
    private boolean mPreviewEnabled = true;
    /**
     * Passed to the timer handler when a preview dismissal is posted under software rendering.
     */
    private long mPreviewDismissDelay = 70;

    /**
     * This is the id the caller asked for. mKeyboardLayoutSetElementId is overwritten with the id
     * of the keyboard the set actually returns, and isAlphabetKeyboard reads that one.
     */
    private int mKeyboardElementId = 0;
    private int mKeyboardLayoutSetElementId = 0;
    private boolean mVoiceEnabled = true;

    public RedrawKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedrawKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built with the same attributes as this view. It is only attached to a window later, in
        // onAttachedToWindow.
        mDrawingPreviewPlacerView = new DrawingPreviewPlacerView(context, attrs);
        mPaint.setAntiAlias(true);

        // The styled attributes must be recycled after reading. The flag defaults to false when
        // the attribute is absent.
        final TypedArray mainKeyboardViewAttr = context.obtainStyledAttributes(attrs,
                R.styleable.MainKeyboardView, defStyle, R.style.MainKeyboardView);

        mConfigShowMoreKeysKeyboardAtTouchedPoint = mainKeyboardViewAttr.getBoolean(R.styleable.MainKeyboardView_showMoreKeysKeyboardAtTouchedPoint, false);
        mainKeyboardViewAttr.recycle();

        // Goes through setTypeface so that the shared paint picks up the default face.
        setTypeface(Typeface.DEFAULT);
    }

    /**
     * All checks run before any field changes, so a rejected call leaves the previous languages
     * and index in place. For example, a list of three accepts indexes 0 to 2, while 3 or -1
     * throws.
     */
    public void setLanguages(List<Language> enabledLanguages, int selectedLanguageIndex) {
        if (enabledLanguages == null) {
            throw new IllegalArgumentException();
        }

        if (enabledLanguages.size() < 1) {
            throw new IllegalArgumentException();
        }

        if (selectedLanguageIndex < 0 || selectedLanguageIndex >= enabledLanguages.size()) {
            throw new IllegalArgumentException();
        }

        mEnabledLanguages.clear();
        mEnabledLanguages.addAll(enabledLanguages);
        mSelectedLanguageIndex = selectedLanguageIndex;

        invalidate();
    }

    public void setKeyboardLayoutParams(KeyboardLayoutParams keyboardLayoutParams) {
        mKeyboardLayoutParams = keyboardLayoutParams;
        // Drops the old set and resets both element ids to 0, so the next inflation starts from
        // element 0.
        mKeyboardLayoutSet = null;
        mKeyboardElementId = 0;
        mKeyboardLayoutSetElementId = mKeyboardElementId;

        // If either measured dimension is still zero, inflation waits for onSizeChanged, which
        // rebuilds the set once the view has a size.
        if (!requiresMeasuring()) {
            inflateKeyboardLayoutSet();
        }
    }

    public void setKeyboardTheme(@NonNull KeyboardThemeResources keyboardThemeResources) {
        mThemeResources = keyboardThemeResources;
        // The swipe trail color is copied into the gesture trail drawing params, so it only
        // changes when a new theme is set.
        getGestureTrailsDrawingPreview().getDrawingParams().mTrailColor = mThemeResources.swipeTrailColor;
        invalidate();
    }

    public void setTypeface(@NonNull Typeface typeface) {
        mTypeface = typeface;
        mPaint.setTypeface(mTypeface);

        invalidate();
    }

    public void setKeyboardTextSizes(@NonNull KeyboardTextSizes keyboardTextSizes) {
        mTextSizes = keyboardTextSizes;
        invalidate();
    }

    public void setKeyboardElementId(int elementId) {
        // The request is recorded even when no set exists yet, so a later inflation uses it.
        mKeyboardElementId = elementId;
        mKeyboardLayoutSetElementId = mKeyboardElementId;

        // With a set present, the keyboard is swapped at once, and the effective id is read back
        // from the keyboard's own id. If getKeyboard returns null, the effective id stays equal to
        // the request.
        if (mKeyboardLayoutSet != null) {
            final Keyboard keyboard = mKeyboardLayoutSet.getKeyboard(elementId);
            setKeyboard(keyboard);
            if (keyboard != null) {
                mKeyboardLayoutSetElementId = keyboard.mId.mElementId;
            }
        }
    }

    public void setVoiceEnabled(final boolean enabled) {
        mVoiceEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Keyboard keyboard = getKeyboard();
        // Returning false when there is no keyboard declines the gesture, so no pointer tracking
        // runs before inflation.
        if (keyboard == null) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setKeyPreviewPopupEnabled(boolean previewEnabled, int delay) {
        // Stored here instead of passed to the base class. showKeyPreview and dismissKeyPreview
        // read these values.
        mPreviewEnabled = previewEnabled;
        mPreviewDismissDelay = delay;
    }

    @Override
    public void invalidateAllKeys() {
        // drawKeys paints every key in one pass, so a single key cannot be repainted alone; both
        // invalidate methods redraw the whole view.
        invalidate();
    }

    @Override
    public void invalidateKey(@Nullable Key key) {
        invalidate();
    }

    @Nullable
    @Override
    public MoreKeysPanel showMoreKeysKeyboard(@NonNull Key key, @NonNull PointerTracker tracker) {
        final int[] originCoords = CoordinateUtils.newInstance();
        tracker.getLastCoordinates(originCoords);
        return null;
    }

    @Override
    public void onShowMoreKeysPanel(final MoreKeysPanel panel) {
        locatePreviewPlacerView();
        onDismissMoreKeysPanel();
        // Before the panel appears in the placer view, every key is switched to its released
        // graphics, provided a pointer tracker factory exists.
        if (mPointerTrackerFactory != null) {
            mPointerTrackerFactory.setReleasedKeyGraphicsToAllKeys();
        }
        panel.showInParent(mDrawingPreviewPlacerView);
    }

    @Override
    public boolean isShowingMoreKeysPanel() {
        return false;
    }

    @Override
    public void onDismissMoreKeysPanel() {
        if (isShowingMoreKeysPanel()) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        installPreviewPlacerView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears whatever panels or previews were added to the placer view while attached.
        mDrawingPreviewPlacerView.removeAllViews();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipped in the layout editor. Otherwise the set is rebuilt for the new geometry, and the
        // keyboard is chosen by the requested element id.
        if (!isInEditMode()) {
            inflateKeyboardLayoutSet();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No layout set is built in edit mode, so a flat color stands in for the keys.
        if (isInEditMode()) {
            canvas.drawColor(0xFFE55525);
        } else {
            drawKeys(canvas);
        }
    }

    @Override
    protected void showKeyPreview(@NonNull Key key) {
        if (mPreviewEnabled) {
            // Only refreshes the placer view's geometry, using the window coordinates plus this
            // view's width and height.
            getLocationInWindow(mOriginCoords);
            mDrawingPreviewPlacerView.setKeyboardViewGeometry(mOriginCoords, getWidth(), getHeight());
        }
    }

    @Override
    protected void dismissKeyPreviewWithoutDelay(@NonNull Key key) {
    }

    @Override
    protected void dismissKeyPreview(@NonNull Key key) {
        // A delayed dismissal is posted only when the view is not hardware accelerated.
        if (!isHardwareAccelerated()) {
            mTimerHandler.postDismissKeyPreview(key, mPreviewDismissDelay);
        }
    }

    private void drawBackground(Canvas canvas) {
        mThemeResources.keyboardBackground.setBounds(0, 0, getWidth(), getHeight());
        mThemeResources.keyboardBackground.draw(canvas);
    }

    private void drawKeys(Canvas canvas) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }

        final boolean hasLanguages = mEnabledLanguages != null && !mEnabledLanguages.isEmpty();

        for (Key key : keyboard.getSortedKeys()) {

            if (key.isSpacer()) {
                continue;
            }

            // Key coordinates are relative to the keyboard; adding the padding moves them into
            // view space.
            final int x = key.getX() + getPaddingLeft();
            final int y = key.getY() + getPaddingTop();

            // Translating first lets every helper draw in key-local coordinates with the origin at
            // the key's top-left. The translate back is required, or offsets pile up from key to
            // key. For example, a key at (10,20) with padding left 4 and top 6 is drawn after
            // translate(14,26).
            canvas.translate(x, y);
            drawKeyBackground(canvas, key);
            // The space key gets either the language name or its icon, never a label or a hint.
            if (LatinIMEKeyUtils.isSpaceKey(key)) {
                if (enableLanguageOnSpacebar() && hasLanguages) {
                    drawLanguageLabel(canvas, key);
                } else {
                    drawKeyIcon(canvas, key);
                }
            } else {
                drawKeyIcon(canvas, key);
                drawKeyLabel(canvas, key);
                drawKeyHint(canvas, key);
            }
            canvas.translate(-x, -y);
        }
    }

    // Element ids 0..4 are the alphabet layouts (plain and shifted variants).
    public boolean isAlphabetKeyboard() {
        // This checks the effective id returned by the layout set, not the id the caller
        // requested.
        return mKeyboardLayoutSetElementId == 0
                || mKeyboardLayoutSetElementId == 2
                || mKeyboardLayoutSetElementId == 1
                || mKeyboardLayoutSetElementId == 4
                || mKeyboardLayoutSetElementId == 3;
    }

    private boolean isTextInputType() {
        // Without params or editor info, the field is treated as text.
        if (mKeyboardLayoutParams == null || mKeyboardLayoutParams.getEditorInfo() == null) {
            return true;
        }

        // Only the class bits of inputType are compared, and TYPE_NULL also counts as text. For
        // example, TYPE_CLASS_NUMBER is not text, so useBigKeyTheme returns true.
        final int clazz = mKeyboardLayoutParams.getEditorInfo().inputType & InputType.TYPE_MASK_CLASS;
        return clazz == InputType.TYPE_CLASS_TEXT || clazz == InputType.TYPE_NULL;
    }

    private boolean useBigKeyTheme() {
        return !isTextInputType();
    }

    public boolean enableLanguageOnSpacebar() {
        return isAlphabetKeyboard() && isTextInputType();
    }

    private void drawKeyBackground(Canvas canvas, Key key) {
        final Drawable background = LatinIMEKeyUtils.selectBackground(key, mThemeResources, useBigKeyTheme());
        drawKeyDrawable(canvas, key, background);
    }

    private void drawKeyDrawable(Canvas canvas, Key key, Drawable drawable) {
        // getCurrent resolves state-list drawables to their active child, so a nine-patch inside a
        // selector also stretches.
        final boolean isNinePatch = drawable.getCurrent() instanceof NinePatchDrawable;
        // Nine-patches, and drawables reporting -1 for no intrinsic size, fill the key. Other
        // drawables keep their intrinsic size and are centered. For example, a 40x40 icon on a
        // 100x60 key gets bounds (30,10,70,50).
        final int w = !isNinePatch && drawable.getIntrinsicWidth() != -1 ? drawable.getIntrinsicWidth() : key.getWidth();
        final int h = !isNinePatch && drawable.getIntrinsicHeight() != -1 ? drawable.getIntrinsicHeight() : key.getHeight();
        final int x = (key.getWidth() - w) / 2;
        final int y = (key.getHeight() - h) / 2;

        drawable.setBounds(x, y, x + w, y + h);
        drawable.draw(canvas);
    }

    private void drawLanguageLabel(Canvas canvas, Key key) {
        // drawKeys only calls this when the list is non-empty, and setLanguages keeps the index in
        // range.
        final String label = mEnabledLanguages.get(mSelectedLanguageIndex).getShortName();

        drawLabelOverKey(canvas, key, label);
    }

    private void drawKeyHint(Canvas canvas, Key key) {

        // The voice hint takes precedence over any text hint on the same key.
        if (key.isVoiceKey() && mVoiceEnabled) {

            final float xPadding = key.getWidth() * 0.11f;
            final float yPadding = key.getHeight() * 0.15f;

            //noinspection ConstantConditions
            final Drawable drawable = mThemeResources.getVoiceHintDrawable(getContext());

            final float h = mTextSizes.getHintTextSize();
            // The width is scaled so the drawable keeps its aspect ratio at hint-text height. For
            // example, a 48x32 drawable with hint size 16 gets width 24.
            final float w = drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight();

            // The hint is right-aligned with a padding of 11% of the key width, and its top sits
            // at 15% of the key height. On a 100x60 key with width 24, this gives x=65 and y=9.
            final float x = key.getWidth() - w - xPadding;
            final float y = yPadding;

            drawable.setBounds((int) x, (int) y, (int) (x + w), (int) (y + h));
            drawable.draw(canvas);
        } else if (!TextUtils.isEmpty(key.getHintLabel())) {

            final float xPadding = key.getWidth() * 0.22f;
            final float yPadding = key.getHeight() * 0.08f;
            mPaint.setTextSize(mTextSizes.getHintTextSize());
            mPaint.getFontMetrics(mFontMetrics);

            // The text's right edge sits at 78% of the key width. Ascent is negative, so
            // subtracting it puts the glyph tops near the padding line.
            final float x = key.getWidth() - xPadding;
            final float y = yPadding - mFontMetrics.ascent;

            mPaint.setColor(LatinIMEKeyUtils.selectHintColor(key, mThemeResources, useBigKeyTheme()));
            mPaint.setTextAlign(Paint.Align.RIGHT);

            canvas.drawText(key.getHintLabel(), 0, key.getHintLabel().length(), x, y, mPaint);
        }
    }

    private void drawKeyLabel(Canvas canvas, Key key) {
        if (!TextUtils.isEmpty(key.getLabel())) {
            drawLabelOverKey(canvas, key, key.getLabel());
        }
    }

    private void drawLabelOverKey(final Canvas canvas, final Key key, final String label) {

        mPaint.setTextSize(LatinIMEKeyUtils.selectTextSize(key, mTextSizes));
        mPaint.getFontMetrics(mFontMetrics);

        final float x = key.getWidth() * 0.5f;
        // This centers the baseline vertically using the font's top and descent. For example,
        // height 60, top -20 and descent 5 give (60+20)*0.5-5 = 35.
        final float y = (key.getHeight() - mFontMetrics.top) * 0.5f - mPaint.descent();

        mPaint.setColor(LatinIMEKeyUtils.selectTextColor(key, mThemeResources, useBigKeyTheme()));
        mPaint.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(label, 0, label.length(), x, y, mPaint);
    }

    private void drawKeyIcon(Canvas canvas, Key key) {
        final Drawable icon = LatinIMEKeyUtils.selectIcon(getContext(), getKeyboard(), key, mThemeResources);

        if (icon != null) {
            // The key's state is applied before drawing, so state-list icons show the matching
            // variant.
            icon.setState(LatinIMEKeyUtils.getState(key));

            drawKeyDrawable(canvas, key, icon);
        }
    }

    private void inflateKeyboardLayoutSet() {
        // The geometry excludes padding, matching the padding offset that drawKeys adds.
        final int w = getWidth() - getPaddingLeft() - getPaddingRight();
        final int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mKeyboardLayoutParams != null) {
            mKeyboardLayoutSet = new KeyboardLayoutSet.Builder(getContext(), mKeyboardLayoutParams.getEditorInfo())
                    .setKeyboardGeometry(w, h)
                    .setSubtype(mKeyboardLayoutParams.getSubtype())
                    .setSplitLayoutEnabledByUser(mKeyboardLayoutParams.isSplitLayoutEnabledByUser())
                    .setLanguageSwitchKeyEnabled(mKeyboardLayoutParams.isLanguageSwitchKeyEnabled())
                    .setVoiceInputKeyEnabled(mKeyboardLayoutParams.isVoiceInputKeyEnabled())
                    .build();

            // This calls the base setKeyboard directly, bypassing this class's override, and
            // leaves mKeyboardLayoutSetElementId unchanged.
            super.setKeyboard(mKeyboardLayoutSet.getKeyboard(mKeyboardElementId));
        }
    }

    private void installPreviewPlacerView() {
        final View rootView = getRootView();
        if (rootView == null) {
            return;
        }
        // The method returns quietly if either the root view or android.R.id.content is missing.
        final ViewGroup windowContentView = (ViewGroup) rootView.findViewById(android.R.id.content);
        if (windowContentView == null) {
            return;
        }
        // After a detach the placer view still sits in the content view it was added to.
        if (mDrawingPreviewPlacerView.getParent() != null) {
            ((ViewGroup) mDrawingPreviewPlacerView.getParent()).removeView(mDrawingPreviewPlacerView);
        }
        windowContentView.addView(mDrawingPreviewPlacerView);
    }

    private boolean requiresMeasuring() {
        // True until both measured dimensions are non-zero.
        return getMeasuredWidth() == 0 || getMeasuredHeight() == 0;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // Cached more-keys keyboards are discarded whenever the keyboard changes.
        mMoreKeysKeyboardCache.clear();
    }

    private Paint newLabelPaint(@Nullable Key key) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Without a key, the paint uses this view's typeface and the base label size. With a key,
        // color, typeface and size come from the key's own selection against the draw params.
        if (key == null) {
            paint.setTypeface(mTypeface);
            paint.setTextSize(getKeyDrawParams().mLabelSize);
        } else {
            paint.setColor(key.selectTextColor(getKeyDrawParams()));
            paint.setTypeface(key.selectTypeface(getKeyDrawParams()));
            paint.setTextSize(key.selectTextSize(getKeyDrawParams()));
        }
        return paint;
    }
}
