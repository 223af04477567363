/*
 * Fragment step that applies the current theme to an external keyboard app. onActivityCreated
 * fixes the working paths and the ordered list of candidate keyboard packages, which custom
 * settings may replace. applyTheme picks the first installed candidate, offers an install dialog
 * if there is none, and routes GO_KEYBOARD to its own path; otherwise ApplyKeyboardAsync gathers
 * resources behind a loading dialog. The task signals completion with a ResourceCompletedEvent on
 * EventBus, so the fragment must be attached and registered to receive it.
 * onResourceCompletedEvent then flattens, describes and zips the files, and dismissing its done
 * dialog broadcasts the apply intent and launches the keyboard.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.timmystudios.tmelib.TmeAppCompatActivity;
import com.timmystudios.tmelib.TmeCustomSettings;
import com.timmystudios.tmelib.TmeLib;
import com.timmystudios.tmelib.TmeResultCallback;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.analytics.Analytics;
import com.pelderen.livewallpaper.tb_wallpaper.base.ApplyApp;
import com.pelderen.livewallpaper.tb_wallpaper.base.BaseMainActivity;
import com.pelderen.livewallpaper.tb_wallpaper.base.BaseUtilities;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardUtils;
import com.pelderen.livewallpaper.tb_wallpaper.model.ResourceCompletedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.model.Theme;
import com.pelderen.livewallpaper.tb_wallpaper.picasso.RoundedTransformation;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.tb_wallpaper.settings.CustomSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyKeyboard extends ApplyApp {

    /**
     * Actions for the broadcast sent after zipping. Which one is used depends on
     * Utilities.isPrometeus().
     */
    private static final String PROMETEUS_KEYBOARD_APPLY_INTENT = "com.timmystudios.prometeuskeyboard.intent.action.THEME_APPLIED";
    private static final String REDRAW_KEYBOARD_APPLY_INTENT = "com.timmystudios.redrawkeyboard.intent.action.THEME_APPLIED";
    public static final String GO_KEYBOARD = "com.jb.emoji.gokeyboard";

    /**
     * Defaults for the primary keyboard. The custom-settings callback overwrites each one whose
     * setting is non-null.
     */
    private String redrawKeyboardPackage = "com.redraw.keyboard";
    private String redrawKeyboardInstallUrl = "market://details?id=com.redraw.keyboard";
    private String redrawKeyboardName = "Redraw Keyboard";


    /**
     * The resource loader currently running. It is set before execute and is cancelled when the
     * loading dialog is dismissed or the fragment detaches.
     */
    private AsyncTask<Void, Void, Void> mLoaderTask;
    private MaterialDialog customDialog;
    private MaterialDialog mLoadingDialog;

    /**
     * Working directory and its three subdirectories, derived once in onActivityCreated. The
     * loader, the event handler and the final broadcast all rely on these same paths.
     */
    private String mBasePath;
    private String backgroundsDir;
    private String keysDir;
    private String fontsDir;

    /**
     * Candidate keyboard packages in priority order. Index 0 always holds the primary package.
     */
    private List<String> supportPackages = new ArrayList<>();

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

        applyBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Analytics.tagEvent( Analytics.Event.CLICKED_APPLY_KEYBOARD );

                applyTheme();
            }
        } );

        mBasePath = BaseUtilities.getThemePath( getContext() );
        backgroundsDir = BaseUtilities.getThemeBackgroundsPath( mBasePath );
        keysDir = BaseUtilities.getThemeKeysPath( mBasePath );
        fontsDir = BaseUtilities.getThemeFontsPath( mBasePath );

        // Seeds index 0 so the set(0, ...) in the callback has a slot to replace. On an empty list
        // that call would throw IndexOutOfBoundsException.
        supportPackages.add( redrawKeyboardPackage );

        // This fragment expects a TmeAppCompatActivity host, since castOrNull gives null otherwise
        // and the result is used directly.
        TmeAppCompatActivity activity = Utils.castOrNull( getActivity(), TmeAppCompatActivity.class );
        activity.getCustomSettings( new TmeResultCallback<TmeCustomSettings>() {
            @Override
            public void onResult( TmeCustomSettings tmeCustomSettings ) {
                // Settings of any other type cast to null and leave all defaults in place.
                CustomSettings data = Utils.castOrNull( tmeCustomSettings, CustomSettings.class );
                if ( data != null ) {
                    redrawKeyboardPackage = ( data.applyToPackage != null ) ? data.applyToPackage : redrawKeyboardPackage;
                    redrawKeyboardInstallUrl = ( data.applyToPackageInstallUrl != null ) ? data.applyToPackageInstallUrl : redrawKeyboardInstallUrl;
                    redrawKeyboardName = ( data.applyToName != null ) ? data.applyToName : redrawKeyboardName;
                    // The (possibly overridden) primary package replaces the default candidate.
                    supportPackages.set( 0, redrawKeyboardPackage );

                    List<String> keyboards = data.keyboards;

                    // A given keyboards list replaces the candidates: the primary package first,
                    // then each listed package once, in list order. Example: primary P with
                    // keyboards [A, P, A] gives [P, A].
                    if ( keyboards != null ) {
                        supportPackages.clear();
                        supportPackages.add( redrawKeyboardPackage );
                        for ( String keyboard : keyboards ) {
                            if ( !supportPackages.contains( keyboard ) ) {
                                supportPackages.add( keyboard );
                            }
                        }
                    }
                }
            }
        } );
    }

    @Override
    public void applyTheme() {
        // With isPrometeus, no package lookup is done and null travels through to the completion
        // event. The final launch then opens a class by name within this app instead of a package.
        if ( Utilities.isPrometeus() ) {
            applyOnTmeKeyboard( null );
        } else {
            // Takes the first installed entry of supportPackages, so list order decides which
            // keyboard wins when several are installed. A null result means none is installed.
            String installedPackage = getFirstInstalled( getContext(), supportPackages );

            if ( installedPackage == null ) {
                // No supported keyboard is installed, so a dialog invites the user to install the
                // primary one.
                customDialog = new MaterialDialog.Builder( getActivity() )
                        .customView( R.layout.apply_keyboard_dialog, true )
                        .build();

                if ( customDialog.getCustomView() != null ) {
                    Button download = ( Button ) customDialog.getCustomView().findViewById( R.id.download_button );
                    ImageView imageBackground = ( ImageView ) customDialog.getCustomView().findViewById( R.id.custom_theme_background );

                    // Shows the theme's keyboard background preview when one is set, otherwise the
                    // bundled background drawable; both get rounded corners.
                    Background themeBackground = KeyboardUtils.getBackground();

                    if ( themeBackground != null ) {
                        Picasso.with( getContext() )
                                .load( themeBackground.preview )
                                .placeholder( Utils.getPlaceHolderRes() )
                                .transform( new RoundedTransformation( 20, 0 ) )
                                .into( imageBackground );
                    } else {
                        Picasso.with( getContext() )
                                .load( R.drawable.background )
                                .placeholder( Utils.getPlaceHolderRes() )
                                .transform( new RoundedTransformation( 20, 0 ) )
                                .into( imageBackground );
                    }

                    // The button text and subtitle are formatted with redrawKeyboardName, which
                    // custom settings may have replaced.
                    download.setText( getContext().getString( R.string.download_redraw_launcher, redrawKeyboardName ) );

                    download.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            Analytics.tagEvent( Analytics.Event.VIEW_STORE_EXTERNAL_APP );
                            // Logs the store visit, then opens redrawKeyboardInstallUrl, which may
                            // also come from custom settings.
                            UiUtils.openStoreUrl( redrawKeyboardInstallUrl, getActivity() );
                        }
                    } );


                    TextView subTitle = ( TextView ) customDialog.getCustomView().findViewById( R.id.custom_theme_subtitle );
                    subTitle.setText( getContext().getString( R.string.activate_custom_theme_subtitle, redrawKeyboardName ) );
                }
                customDialog.show();
            } else {
                applyTheme( installedPackage );
            }
        }
    }

    protected void applyTheme( String packageName ) {
        // Only GO_KEYBOARD takes its own route; every other package is treated as one that accepts
        // the apply broadcast. packageName must be non-null here, because a switch on a null
        // String throws.
        switch( packageName ) {
            case ApplyKeyboard.GO_KEYBOARD:
                applyOnGoKeyboard( packageName );
                break;
            default:
                applyOnTmeKeyboard( packageName );
                break;
        }
    }

    /**
     * Storage write permission comes first. Without it, only the request is made; a later grant
     * re-runs applyTheme() from the start. packageName may be null on the isPrometeus path.
     */
    protected void applyOnTmeKeyboard( String packageName ) {
        if ( !realTimePermissionsGranted() ) {
            realTimePermissionsRequest();
        } else {
            // Start apply of wallpaper descriptors
            mLoadingDialog = new MaterialDialog.Builder( getContext() )
                    .title( R.string.keyboard_progress_dialog )
                    .progress( true, 0 ).progressIndeterminateStyle( true )
                    .canceledOnTouchOutside( false )
                    .dismissListener( new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss( DialogInterface dialogInterface ) {
                            // Dismissing the dialog, whether by the user or by
                            // onResourceCompletedEvent, cancels the loader if one is still held. A
                            // cancelled task posts no completion event.
                            if ( mLoaderTask != null ) {
                                mLoaderTask.cancel( true );
                                mLoaderTask = null;
                            }

                        }
                    } ).show();

            // The paths are handed over as values and the activity as context, so the static task
            // holds no reference to this fragment.
            mLoaderTask = new ApplyKeyboardAsync( getActivity(), mBasePath, backgroundsDir, keysDir, fontsDir, packageName );
            mLoaderTask.execute();
        }
    }

    protected void applyOnGoKeyboard( final String packageName ) {
        // Applies through Utilities.applyGoKeyboard with this app's package name. A false result
        // only shows the could-not-apply dialog.
        if ( !Utilities.applyGoKeyboard( getActivity(), getActivity().getPackageName() ) ) {
            Dialogs.showCouldNotApplyDialog( getActivity() );
        } else {
            // On success, marks the wallpaper as applied, starts the rating service and tags the
            // apply event, then offers to open the keyboard. The cast expects a BaseMainActivity
            // host.
            final BaseMainActivity activity = ( BaseMainActivity ) getActivity();

            UiUtils.setApplyWallpaper( activity );
            activity.startRateService();
            TmeLib.tagHyperpushEvent( "apply_theme" );

            String appName = BaseUtilities.getNameForPackage( getActivity(), packageName );

            new MaterialDialog.Builder( getActivity() )
                    .title( R.string.apply_dialog_title )
                    .content( getString( R.string.apply_dialog_external_content, appName ) )
                    .positiveText( android.R.string.ok )
                    .negativeText( android.R.string.cancel )
                    .onPositive( new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction which ) {
                            dialog.dismiss();

                            PackageManager pm = getActivity().getPackageManager();
                            // OK opens the keyboard's launch intent, copied into a new Intent.
                            Intent start = pm.getLaunchIntentForPackage( packageName );
                            startActivity( new Intent( start ) );
                        }

                    } )
                    .onNegative( new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick( @NonNull MaterialDialog dialog, @NonNull DialogAction which ) {
                            dialog.dismiss();
                        }
                    } )
                    .show();
        }

    }

    private boolean realTimePermissionsGranted() {
        // Permission state is checked against the host activity on every call rather than cached.
        return ContextCompat.checkSelfPermission( getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE" )
                == PackageManager.PERMISSION_GRANTED;
    }

    private void realTimePermissionsRequest() {
        if ( !realTimePermissionsGranted() ) {
            // Fragment.requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult with request code 1001.
            requestPermissions(
                    new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" },
                    1001
            );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        switch ( requestCode ) {
            case 1001:
                // Counts as granted only if at least one result exists and all of them are
                // granted. An empty array, as when the request is interrupted, counts as denied.
                boolean granted = grantResults.length > 0;
                for ( int result : grantResults ) {
                    if ( result != PackageManager.PERMISSION_GRANTED ) {
                        granted = false;
                        break;
                    }
                }
                if ( granted ) {
                    // Re-enters the full flow, so the package is chosen again rather than reused.
                    applyTheme();
                } else {
                    String message = getString( R.string.permission_message_for_theme );
                    int iconResId = R.drawable.cover_image;
                    AlertDialog.Builder questionDialog = new AlertDialog.Builder( getContext() );
                    questionDialog.setMessage( message );
                    questionDialog.setTitle( getString( R.string.app_name ) );
                    questionDialog.setIcon( iconResId );

                    // "Grant Permission" asks again; "Continue" just closes the dialog and leaves
                    // the theme unapplied.
                    questionDialog.setPositiveButton( "Grant Permission", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialogInterface, int i ) {
                            realTimePermissionsRequest();
                        }
                    } );

                    questionDialog.setNegativeButton( "Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialogInterface, int i ) {

                        }
                    } );
                    questionDialog.setCancelable( true );
                    questionDialog.show();
                }

                // Logged for grants and denials alike, with the name "Apply Keyboard".
                Analytics.tagEvent(
                        granted ? Analytics.Event.CLICK_ALLOW_WRITE_PERMISSION : Analytics.Event.CLICK_DENY_WRITE_PERMISSION,
                        new Analytics.ParamValue( Analytics.Param.NAME, "Apply Keyboard" )
                );

                break;
        }
    }

    private void startProgress() {
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        // Registration lasts from attach to detach, so completion events reach only an attached
        // fragment. EventBus requires the @Subscribe method below.
        EventBus.getDefault().register( this );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling makes onPostExecute skip its post, so no event arrives after this fragment
        // unregisters.
        if( mLoaderTask != null ) {
            mLoaderTask.cancel( true );
        }
        EventBus.getDefault().unregister( this );
    }

    /**
     * EventBus receiver which is called when the resources used to
     * generate the keyboard theme have been loaded; it packs them into
     * a zip and hands it to the keyboard app.
     *
     * @param event Event thrown when resource has been loaded
     */
    @Subscribe
    public void onResourceCompletedEvent( ResourceCompletedEvent event ) {
        //get the package name
        final String packageName = event.getPackageName();

        //Concatenate all the necessary json files
        BaseUtilities.combineJsonRes( mBasePath, new String[] { "backgrounds", "keys", "fonts" } );

        // Each subdirectory's files are moved into mBasePath before that subdirectory is deleted,
        // so the deletes must follow the moves.
        BaseUtilities.moveRecursive( backgroundsDir, mBasePath );
        BaseUtilities.moveRecursive( keysDir, mBasePath );
        BaseUtilities.moveRecursive( fontsDir, mBasePath );

        BaseUtilities.deleteRecursive( new File( backgroundsDir ) );
        BaseUtilities.deleteRecursive( new File( keysDir ) );
        BaseUtilities.deleteRecursive( new File( fontsDir ) );

        // A failed description, like a failed zip below, dismisses the loading dialog and shows
        // the not-applied dialog.
        if ( !Utilities.makeDescription( mBasePath, getContext() ) ) {
            mLoadingDialog.dismiss();
            Dialogs.showNotAppliedDialog( getActivity() );
        } else {
            // Once the fragment is detached there is no activity to read the package name from, so
            // processing stops here.
            if ( getActivity() == null )
                return;

            // The zip is named after this app's package without dots: "com.example.app" gives
            // mBasePath + "/comexampleapp.zip". The broadcast below passes the same path.
            final String dotlessPackage = getActivity().getPackageName().replace( ".", "" );

            boolean zipped = BaseUtilities.zipFileAtPath( mBasePath, mBasePath + "/" + dotlessPackage + ".zip" );

            if ( !zipped ) {
                mLoadingDialog.dismiss();
                Dialogs.showNotAppliedDialog( getActivity() );
            } else {
                // Dismissing the loading dialog also runs its dismiss listener, which cancels and
                // clears mLoaderTask. The mLoadingDialog field is then reused for the done dialog.
                mLoadingDialog.dismiss();

                mLoadingDialog = new MaterialDialog.Builder( getActivity() )
                        .title( R.string.apply_dialog_title )
                        .content( R.string.keyboard_progress_done )
                        .positiveText( android.R.string.ok )
                        .icon( getResources().getDrawable( R.drawable.check_circle ) )
                        .dismissListener( new DialogInterface.OnDismissListener() {
                            // All the apply work runs when the done dialog is dismissed, by OK or
                            // any other way.
                            @Override
                            public void onDismiss( DialogInterface dialogInterface ) {
                                Intent sendIntent = null;

                                if ( Utilities.isPrometeus() ) {
                                    sendIntent = new Intent( PROMETEUS_KEYBOARD_APPLY_INTENT );
                                } else {
                                    sendIntent = new Intent( REDRAW_KEYBOARD_APPLY_INTENT );
                                }

                                // The extras are the theme id from the TmeLib config, this app's
                                // package and the zip path.
                                sendIntent.putExtra( "go_theme_id", TmeLib.getConfig().themeId );
                                sendIntent.putExtra( "package_name", getActivity().getPackageName() );

                                // Optional
                                sendIntent.putExtra( "go_res_zip_path", mBasePath + "/" + dotlessPackage + ".zip" );

                                getActivity().sendBroadcast( sendIntent );

                                Intent start = null;

                                // With isPrometeus, a MainActivity class is looked up by name in
                                // this app, and nothing is launched if it is not found. Otherwise
                                // the chosen package's launch intent is used, which is null when
                                // the package has none.
                                if ( Utilities.isPrometeus() ) {
                                    try {
                                        start = new Intent( getActivity(), Class.forName( "com.timmystudios.redrawkeyboard.app.main.MainActivity" ) );
                                    } catch ( ClassNotFoundException c ) {
                                        c.printStackTrace();
                                    }
                                } else {
                                    PackageManager pm = getActivity().getPackageManager();
                                    start = pm.getLaunchIntentForPackage( packageName );
                                }

                                if( start != null ) {
                                    startActivity( start );
                                }

                                // Finishes the host after launching, so the user lands in the
                                // keyboard app.
                                if ( getActivity() != null ) {
                                    getActivity().finish();
                                }

                                UiUtils.setApplyWallpaper( getActivity() );
                                ( ( MainActivity ) getActivity() ).startRateService();
                                TmeLib.tagHyperpushEvent( "apply_theme" );
                            }
                        } ).show();
            }
        }
    }

    /**
     * Static loader that rebuilds the working directory from scratch on a background thread. It
     * keeps only a context and the path strings.
     */
    private static class ApplyKeyboardAsync extends AsyncTask<Void, Void, Void> {
        private Context context;

        private String mBasePath;
        private String backgroundsDir;
        private String keysDir;
        private String fontsDir;
        private String packageName;

        ApplyKeyboardAsync( Context context, String mBasePath, String backgroundsDir, String keysDir, String fontsDir, String packageName ) {
            super();
            this.context = context;
            this.mBasePath = mBasePath;
            this.backgroundsDir = backgroundsDir;
            this.keysDir = keysDir;
            this.fontsDir = fontsDir;
            this.packageName = packageName;
        }

        @Override
        protected Void doInBackground( Void... params ) {
            // Wipes any earlier output first, so leftovers from a previous apply never reach the
            // zip.
            BaseUtilities.deleteRecursive( new File( mBasePath ) );
            BaseUtilities.createDirIfNotExists( mBasePath, null );

            Theme theme = Theme.getInstance();

            BaseUtilities.createDirIfNotExists( backgroundsDir, null );
            boolean hasCustom = false;

            // A custom background URL that contains ".zip" in any case, such as one ending in
            // "Bg.ZIP", is downloaded as a zip; any other URL is loaded as a folder. Custom keys
            // and fonts are always treated as zips.
            if ( theme.hasCustomBackgrounds() ) {
                hasCustom = theme.getBackgroundZipUrl().toLowerCase().contains( ".zip" );

                if ( hasCustom ) {
                    BaseUtilities.loadCustomResourceZip( theme.getBackgroundZipUrl(), backgroundsDir );
                } else {
                    BaseUtilities.loadCustomResourceFolder( theme.getBackgroundZipUrl(), backgroundsDir );
                }
            } else {
                // Without custom resources, the bundled JSON asset is loaded. It is given
                // mBasePath and a subfolder name rather than the subdirectory path.
                BaseUtilities.loadDefaultResource( context, "background_resources.json", mBasePath, "backgrounds" );
            }

            BaseUtilities.createDirIfNotExists( keysDir, null );
            if ( theme.hasCustomKeys() ) {
                BaseUtilities.loadCustomResourceZip( theme.getKeyZipUrl(), keysDir );
            } else {
                BaseUtilities.loadDefaultResource( context, "keys_resources.json", mBasePath, "keys" );
            }

            BaseUtilities.createDirIfNotExists( fontsDir, null );
            if ( theme.hasCustomFonts() ) {
                BaseUtilities.loadCustomResourceZip( theme.getFontZipUrl(), fontsDir );
            } else {
                BaseUtilities.loadDefaultResource( context, "font_resources.json", mBasePath, "fonts" );
            }

            return null;
        }

        @Override
        protected void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
            // A cancelled task posts nothing. Otherwise the event carries packageName, which may
            // be null, plus an empty first field, and goes to registered subscribers.
            if ( !isCancelled() ) {
                EventBus.getDefault().post( new ResourceCompletedEvent( "", packageName ) );
            }
        }
    }
}
