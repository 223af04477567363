/*
 * Crops a chosen picture to the keyboard's shape and turns it into a keyboard background.
 * onViewCreated fixes the crop aspect ratio from the screen width and the keyboard height bound,
 * and stores the display metrics. handleCropResult relies on those metrics to cap the saved image
 * at screen width. It writes a PNG and a resources.json manifest into a directory derived from the
 * source path. Finally it posts an ItemSelectedEvent on EventBus, plus a CropFinishedEvent when
 * the image did not come from the camera.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelderen.livewallpaper.tb_wallpaper.base.BaseCropImageFragment;
import com.pelderen.livewallpaper.tb_wallpaper.base.BaseUtilities;
import com.pelderen.livewallpaper.tb_wallpaper.events.CropFinishedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.ItemSelectedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.CachedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.MathUtils;
import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CropImageFragment extends BaseCropImageFragment {

    protected static String FILENAME_BACKGROUND = "background.9.png";
    protected static String FILENAME_RESOURCES = "resources.json";

    protected static String RESOURCE_ID_BACKGROUND = "background";
    protected static String RESOURCE_ID_TOP_MENU_CENTER_BTN_TEXT = "topmenu_centerbtn_text";
    protected static String RESOURCE_ID_CANDIDATE_NORMAL = "candidate_normal";

    DisplayMetrics mDisplayMetrics;

    /**
     * The argument keys "CropPath" and "imageFromCamera" are what supply the inherited
     * mImagePathToCrop and mIsImageFromCamera fields.
     */
    public static CropImageFragment newInstance(String imagePathToCrop, boolean imageFromCamera) {
        Bundle args = new Bundle();
        args.putString("CropPath", imagePathToCrop);
        args.putBoolean("imageFromCamera", imageFromCamera);
        CropImageFragment fragment = new CropImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight = mDisplayMetrics.heightPixels;
        int screenWidth = mDisplayMetrics.widthPixels;

        // Keyboard height bounds
        float minHeightFraction = getContext().getResources().getFraction(R.fraction.kbd_min_height, screenHeight, screenHeight);
        // Passing screenHeight as both base and pbase turns the fraction resources into pixel
        // heights, whether they are written as % or %p.
        float maxHeightFraction = getContext().getResources().getFraction(R.fraction.kbd_max_height, screenHeight, screenHeight);

        // Progress is fixed at 0, so the bar height sits at the start of the min-to-max range, at
        // the minimum bound.
        float progress = 0.0F;

        int barHeight = (int)MathUtils.lerp(minHeightFraction, maxHeightFraction, progress);

        // A screen-wide crop with the keyboard's height gives the saved image the keyboard's
        // proportions.
        mCropImageView.setAspectRatio(screenWidth, barHeight);
    }

    @Override
    protected void handleCropResult(CropImageView.CropResult result) {

        if (result.isSuccessful()) {

            // The directory is named by the source path's hashCode, so cropping the same file
            // again reuses it; a negative hash gives a name such as "-42".
            File dstDirPath = new File(getContext().getFilesDir(), Integer.toString(mImagePathToCrop.hashCode()));

            // The directory is deleted and then recreated so no file from an earlier crop of the
            // same path remains.
            BaseUtilities.deleteRecursive(dstDirPath);

            BaseUtilities.createDirIfNotExists(dstDirPath);

            try {

                Bitmap bitmap = result.getBitmap();

                // The image is downscaled only when it is wider than the screen, keeping its
                // proportions. For example, 2160x540 on a 1080-wide screen gives 1080/2160*540 =
                // 270.
                if(bitmap.getWidth() > mDisplayMetrics.widthPixels) {
                    int scaledHeight = (int) ((float) mDisplayMetrics.widthPixels / bitmap.getWidth() * bitmap.getHeight());
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, mDisplayMetrics.widthPixels, scaledHeight, true);
                    bitmap.recycle();
                    bitmap = scaledBitmap;
                }
                bitmap.setHasAlpha(true);

                File file = new File(dstDirPath, FILENAME_BACKGROUND);
                FileOutputStream fos = new FileOutputStream(file, false);

                // PNG is lossless, so the quality value of 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();

                // The bitmap is recycled once it is written; it must not be used after this point.
                bitmap.recycle();

                File resFile = new File(dstDirPath, FILENAME_RESOURCES);
                FileWriter resFileWriter = new FileWriter(resFile);

                List<TmeResource> resources = new ArrayList<>();
                // The manifest refers to the image by its bare file name, relative to the same
                // directory.
                resources.add(new TmeResource(RESOURCE_ID_BACKGROUND, "file", FILENAME_BACKGROUND));
                resources.add(new TmeResource(RESOURCE_ID_TOP_MENU_CENTER_BTN_TEXT, "color", "#ffffff"));
                resources.add(new TmeResource(RESOURCE_ID_CANDIDATE_NORMAL, "color", "#ffffff"));

                Gson gson = new Gson();
                gson.toJson(resources, resFileWriter);

                resFileWriter.flush();
                resFileWriter.close();

                Uri previewUri = Uri.fromFile(file);
                String previewUrl = previewUri.toString();

                createAndPostItemSelectEvent(dstDirPath.getAbsolutePath(), previewUrl);

                // Crops from the camera skip CropFinishedEvent; they only produce the
                // ItemSelectedEvent.
                if (!mIsImageFromCamera) {
                    EventBus.getDefault().post(new CropFinishedEvent(previewUrl));
                }

            } catch (Exception e) {
                // Any failure while writing is only printed, and nothing is posted, so the list is
                // not updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an in-memory Background that mirrors the manifest. Here the background resource
     * points at the preview file URI instead of the file name, and the colors use 8-digit ARGB. It
     * is posted under the PAGE_GALLERY group, which CustomizeBackground later replays from its
     * events cache.
     */
    protected void createAndPostItemSelectEvent(String zipUrl, String previewUrl) {

        Background data = new Background();

        data.name = "Gallery";
        data.zipUrl = zipUrl;
        data.preview = previewUrl;
        data.resources = new ArrayList<>();

        TmeResource backgroundResource = new TmeResource(RESOURCE_ID_BACKGROUND, "file", previewUrl);
        TmeResource candidateNormalResource = new TmeResource(RESOURCE_ID_CANDIDATE_NORMAL, "color", "#ffffffff");
        TmeResource topMenuCenterBtnTextResource = new TmeResource(RESOURCE_ID_TOP_MENU_CENTER_BTN_TEXT, "color", "#ffffffff");

        data.resources.add(backgroundResource);
        data.resources.add(candidateNormalResource);
        data.resources.add(topMenuCenterBtnTextResource);

        EventBus.getDefault().post(new ItemSelectedEvent(
                data.name,
                data.zipUrl,
                data.preview,
                data.resources,
                data,
                CachedEvent.Group.PAGE_GALLERY));
    }
}
