/*
 * Main screen that hosts the preview, background and apply fragments, and sends gallery and camera
 * pictures to a crop screen. A connectivity receiver is registered in onCreate and removed in
 * onDestroy. It shows a dialog while offline and posts NetConnectEvent when the network comes
 * back. The camera output file is kept in the saved state, so a capture result can still be found
 * after the activity is recreated. Cross-promo items come from the remote custom settings and open
 * a store page when tapped.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.timmystudios.tmelib.TmeCustomSettings;
import com.timmystudios.tmelib.TmeResultCallback;
import com.pelderen.livewallpaper.ConnectionFailedDialog;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.analytics.Analytics;
import com.pelderen.livewallpaper.tb_wallpaper.base.BaseMainActivity;
import com.pelderen.livewallpaper.tb_wallpaper.events.NetConnectEvent;
import com.pelderen.livewallpaper.tb_wallpaper.items.BaseDisplayItemsAdapter;
import com.pelderen.livewallpaper.tb_wallpaper.items.DisplayItem;
import com.pelderen.livewallpaper.tb_wallpaper.settings.CustomSettings;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseMainActivity
{
    public static int CROSS_PROMO_OFFSET_FOR_BACKGROUND = 1;
    public static int CROSS_PROMO_OFFSET_FOR_BACKGROUND_POPULAR = 2;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    protected static final int REQUEST_GALLERY = 1;
    protected static final int REQUEST_CAMERA = 2;
    /**
     * Bundle key under which onSaveInstanceState stores mCameraFile and onCreate reads it back.
     */
    protected static final String STATE_CAMERA_FILE = "camera_file";

    protected ConnectionFailedDialog mConnectionFailedDialog;
    protected File mCameraFile;

    protected final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Rechecks on every connectivity broadcast; checkConnection works out itself whether
            // the dialog has to change.
            checkConnection();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only a fresh start adds the fragments. After recreation the fragment manager restores
        // them itself, and adding them again would stack duplicates.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, new BasePreviewFragment(), "FRAGMENT_TAG_PREVIEW")
                    .add(R.id.main_content, new CustomizeBackground())
                    .add(R.id.apply_container, new ApplyKeyboard())
                    .commit();
        }
        else
        {
            // Restores the camera file so that a capture that caused this activity to be recreated
            // can still find its picture in onActivityResult.
            mCameraFile = (File)savedInstanceState.getSerializable(STATE_CAMERA_FILE);
        }

        // The dialog is created before the receiver is registered, because the receiver's
        // checkConnection uses it.
        mConnectionFailedDialog = new ConnectionFailedDialog(this);
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Checks once at start, so a launch without a network shows the dialog without waiting for
        // a broadcast.
        checkConnection();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_CAMERA_FILE, mCameraFile);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters before the dialog is dismissed, so no late broadcast can touch the dialog
        // while the activity is being destroyed.
        unregisterReceiver(mConnectivityReceiver);
        mConnectionFailedDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Shows the connection dialog while no network is connected; once one connects, closes it and
     * posts NetConnectEvent so the lists reload.
     */
    protected void checkConnection()
    {
        NetworkInfo info = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as not connected.
        boolean connected = info != null && info.isConnected();
        if (!connected && !mConnectionFailedDialog.isShowing())
        {
            mConnectionFailedDialog.show();
        }
        else if (connected && mConnectionFailedDialog.isShowing())
        {
            // The event is posted only when the dialog was showing, so being connected at start,
            // or a second connected broadcast, posts nothing.
            mConnectionFailedDialog.dismiss();
            EventBus.getDefault().post(new NetConnectEvent());
        }
    }

    public void onShowGallery()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onCameraCapture()
    {
        // A new cache file is named for each capture from the current time, and the field then
        // points only to the latest one.
        mCameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared with that name; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture does nothing, and mCameraFile is left as it was.
        if (resultCode != RESULT_OK)
            return;

        // A gallery result carries its picture in the intent data, so it needs a non-null Uri. A
        // camera result is written to mCameraFile, so its intent data is not checked.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null)
        {
            showCropImage(data.getData().toString(), false);
        }
        else if (requestCode == REQUEST_CAMERA)
        {
            // Passed as a file Uri string, which the crop fragment parses back with Uri.parse.
            showCropImage(Uri.fromFile(mCameraFile).toString(), true);
        }
    }

    protected void showCropImage(String path, boolean fromCamera)
    {
        // Added to the back stack, so Back or a popBackStack from the crop screen removes it
        // again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.crop_container, CropImageFragment.newInstance(path, fromCamera))
                .addToBackStack(null)
                .commit();
    }

    public void showCrossPromoBrowser(final int offset, final String source, final String subSource)
    {
        getCustomSettings(new TmeResultCallback<TmeCustomSettings>()
        {
            @Override
            public void onResult(TmeCustomSettings tmeCustomSettings)
            {
                // Settings that are not CustomSettings come through as null and end the method. It
                // also ends if the callback arrives after the activity has started finishing, when
                // a dialog can no longer be shown.
                CustomSettings settings = Utils.castOrNull(tmeCustomSettings, CustomSettings.class);
                if (settings == null || settings.promotedThemes == null || isFinishing())
                    return;

                List<PromotedThemesResponse> promotedThemes = settings.promotedThemes;
                final BaseDisplayItemsAdapter adapter = new CrossPromoAdapter(subSource);
                for (int i = 0; i < promotedThemes.size(); i++)
                {
                    // Rotates the start of the list by offset times a sixth of its size; e.g. 12
                    // themes with offset 2 shift by 4, so i=0 takes index 4 and i=8 wraps to 0.
                    // With fewer than 6 themes the shift is 0, and an empty list never enters the
                    // loop, so there is no modulo by zero.
                    int n = (i + offset * (promotedThemes.size() / 6)) % promotedThemes.size();
                    PromotedThemesResponse response = promotedThemes.get(n);
                    adapter.addItem(new DisplayItem().setCrossPromo(response.theme_name, response.preview_image, false, response));
                }

                new MaterialDialog.Builder(MainActivity.this)
                        .title(R.string.popular_name)
                        .adapter(adapter, new GridLayoutManager(MainActivity.this, 2))
                        .show();
            }
        });
    }

    public void goToPromotedItem(PromotedThemesResponse item, String source, int position)
    {
        // Opens the theme's store page through the market scheme, built from its package name.
        UiUtils.openStoreUrl("market://details?id=" + item.package_name, this);
    }

    /**
     * Adapter for the cross-promo dialog that logs a store view for each item it binds and opens
     * the item's store page on tap.
     */
    protected class CrossPromoAdapter extends BaseDisplayItemsAdapter
    {
        protected final String mSource;

        protected CrossPromoAdapter(String source)
        {
            mSource = source;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            super.onBindViewHolder(holder, position);

            // The cast expects each item's data to be a PromotedThemesResponse; any other type
            // throws ClassCastException here.
            final PromotedThemesResponse response = (PromotedThemesResponse)getItem(position).getData();
            // Runs on every bind, so an item that scrolls back into view is logged again.
            Analytics.trackStoreView(mSource, response, position);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the position captured at bind time.
                    goToPromotedItem(response, mSource, position);
                }
            });
        }
    }
}
