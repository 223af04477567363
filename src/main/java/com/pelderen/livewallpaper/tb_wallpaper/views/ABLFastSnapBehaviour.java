package com.pelderen.livewallpaper.tb_wallpaper.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * AppBarLayout behaviour that can animate the bar to a given offset (0 shows it fully).
 */
public class ABLFastSnapBehaviour extends AppBarLayout.Behavior
{
    /**
     * Half of this duration would halve the snap time.
     */
    protected static final int ANIMATION_DURATION_MS = 150;

    protected ValueAnimator mOffsetAnimator;

    public ABLFastSnapBehaviour(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Animates the bar from its current offset to the given one.
     */
    public void animateOffsetTo(int offset)
    {
        // Cancelling the running animation stops two animators writing the offset at once; the new
        // one starts from wherever the old one stopped.
        if (mOffsetAnimator != null)
        {
            mOffsetAnimator.cancel();
        }
        mOffsetAnimator = ValueAnimator.ofInt(getTopAndBottomOffset(), offset).setDuration(ANIMATION_DURATION_MS);
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // ofInt makes the animated value an Integer.
                setTopAndBottomOffset((Integer)animation.getAnimatedValue());
            }
        });
        mOffsetAnimator.start();
    }
}
