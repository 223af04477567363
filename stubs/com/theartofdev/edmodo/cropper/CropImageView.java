// Stands in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): shows the
// picture at a Uri and crops the largest centred area of the aspect ratio set.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bitmap mBitmap;
    private int mAspectWidth;
    private int mAspectHeight;
    private OnCropImageCompleteListener mListener;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int aspectWidth, int aspectHeight) {
        mAspectWidth = aspectWidth;
        mAspectHeight = aspectHeight;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mListener = listener;
    }

    /** Decodes on the main looper, after this call returns; the crop asked later runs after it. */
    public void setImageUriAsync(final Uri uri) {
        // Unlike the library's view, which loads the picture on a background task, this decodes it
        // on the main looper at full size.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBitmap = decode(uri);
                invalidate();
            }
        });
    }

    private Bitmap decode(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Mutable, so a crop of the whole picture is a copy and the caller may recycle it.
        options.inMutable = true;
        String scheme = uri.getScheme();
        try (InputStream in = scheme == null || scheme.equals("file") ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public void getCroppedImageAsync() {
        // Unlike the library, the crop runs on the main looper instead of a background task. It
        // always takes the centred area, since there is no crop window for the user to move.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCropImageComplete(CropImageView.this, new CropResult(crop()));
            }
        });
    }

    private Bitmap crop() {
        if (mBitmap == null) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if ((long) width * mAspectHeight > (long) height * mAspectWidth) {
            width = (int) ((long) height * mAspectWidth / mAspectHeight);
        } else {
            height = (int) ((long) width * mAspectHeight / mAspectWidth);
        }
        return Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2,
                (mBitmap.getHeight() - height) / 2, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float left = (getWidth() - mBitmap.getWidth() * scale) / 2;
        float top = (getHeight() - mBitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(mBitmap, null, new RectF(left, top, getWidth() - left, getHeight() - top), null);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap mBitmap;

        CropResult(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public boolean isSuccessful() {
            return mBitmap != null;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }
}
