/*
 * Base crop screen. Arguments are read in onCreate, the view and button are set up in
 * onCreateView, and the image load and the completion listener start in onViewCreated. Cropping
 * runs in the background. When it completes, the subclass's handleCropResult is called first, and
 * then the back stack is popped, which removes this screen when it was added with addToBackStack.
 */
package com.pelderen.livewallpaper.tb_wallpaper.base;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.pelderen.livewallpaper.tb_wallpaper.R;

/**
 * Shows the picture of argument "CropPath" (a Uri string) for cropping; its button crops, hands the
 * result to handleCropResult and closes the crop screen.
 */
public abstract class BaseCropImageFragment extends Fragment
{
    protected CropImageView mCropImageView;
    protected String mImagePathToCrop;
    protected boolean mIsImageFromCamera;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, or this throws NullPointerException; a missing
        // imageFromCamera reads as false.
        mImagePathToCrop = getArguments().getString("CropPath");
        mIsImageFromCamera = getArguments().getBoolean("imageFromCamera");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_crop_image, container, false);
        mCropImageView = (CropImageView)view.findViewById(R.id.crop_image_view);
        view.findViewById(R.id.crop_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is returned here; the cropped result arrives later through the listener
                // set in onViewCreated.
                mCropImageView.getCroppedImageAsync();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mCropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener()
        {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result)
            {
                handleCropResult(result);
                // popBackStack is asynchronous, so the fragment is removed only after this
                // callback returns.
                getFragmentManager().popBackStack();
            }
        });
        // Reverses the Uri toString done by the caller; a missing CropPath argument makes
        // Uri.parse throw NullPointerException.
        mCropImageView.setImageUriAsync(Uri.parse(mImagePathToCrop));
    }

    protected abstract void handleCropResult(CropImageView.CropResult result);
}
