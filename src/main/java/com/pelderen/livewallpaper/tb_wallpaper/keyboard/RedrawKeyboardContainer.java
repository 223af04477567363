/*
 * Linear layout that paints the theme's keyboard background first and then its child views on top.
 */
package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelderen.livewallpaper.tb_wallpaper.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * LinearLayout that draws the keyboard theme background behind its children.
 */
public class RedrawKeyboardContainer extends LinearLayout {

    private KeyboardThemeResources mThemeResources;

    public RedrawKeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.keyboardContainerStyle);
    }

    public RedrawKeyboardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Must be called before the first draw outside edit mode, since dispatchDraw uses the theme
     * unchecked.
     */
    public void setKeyboardTheme(@NonNull KeyboardThemeResources themeResources) {
        mThemeResources = themeResources;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if(isInEditMode()){
            // The layout preview shows a flat colour instead, because no theme is set there.
            canvas.drawColor(0xFFE55525);
        }else {

            // The background goes first so the keys are drawn over it.
            drawBackground(canvas);
            super.dispatchDraw(canvas);

            // TODO: Check does GifDrawable have a callback or not
            if(mThemeResources.keyboardBackground instanceof GifDrawable)
                invalidate();
        }

    }

    private void drawBackground(Canvas canvas){

        // The bounds are reset on every draw so the background keeps matching the current view
        // size after a resize.
        mThemeResources.keyboardBackground.setBounds(0, 0, getWidth(), getHeight());
        mThemeResources.keyboardBackground.draw(canvas);

    }
}
