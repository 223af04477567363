/*
 * Tracks one Picasso load as a small state machine. Picasso calls the three Target callbacks, and
 * each one records the new state and hands the old and new states to the single listener. After a
 * success the bitmap is kept so getBitmap and getDrawable can read it later.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that keeps the loaded bitmap and reports each change of its state to the
 * listener.
 */
public class CallbackStateLoader implements Target {

    public enum LoaderState {
        IDLE,
        LOADING,
        SUCCESS,
        FAILED
    }

    public interface OnStateChangeListener {
        void onLoaderStateChanged(LoaderState oldState, LoaderState currentState);
    }

    private final OnStateChangeListener mListener;
    /**
     * Starts as IDLE and changes only through a Picasso callback.
     */
    private LoaderState mState = LoaderState.IDLE;
    private Bitmap mBitmap;

    public CallbackStateLoader(OnStateChangeListener listener) {
        mListener = listener;
    }

    public LoaderState getState() {
        return mState;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Drawable getDrawable(Context context) {
        // A new drawable is made on each call; before any success the bitmap is null, and a
        // failure after a success leaves the earlier bitmap in place.
        return new BitmapDrawable(context.getResources(), mBitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setState(LoaderState.LOADING);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mBitmap = bitmap;
        setState(LoaderState.SUCCESS);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        setState(LoaderState.FAILED);
    }

    private void setState(LoaderState state) {
        LoaderState oldState = mState;
        mState = state;
        // The listener is called even when the old and new states are equal, e.g. LOADING to
        // LOADING when a second load begins before the first one ends.
        mListener.onLoaderStateChanged(oldState, state);
    }
}
