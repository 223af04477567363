/*
 * Drives the main screen's Apply button under Robolectric. install() makes fake packages look
 * installed and launchable through the shadow package manager. answer() feeds a permission result
 * back into the activity, and content() reads the message of either dialog kind the app shows.
 * Tests start the activity with MainScreenTest.start, sometimes after MainScreenTest.settings has
 * written a settings file, and tearDown resets the activity and statics through
 * MainScreenTest.closeApp. GoProvider exchanges data with the test through static fields: the test
 * sets answer before clicking Apply and reads inserted afterwards.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import static com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest.idle;
import static com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest.nextStarted;
import static com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest.settings;
import static com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelderen.livewallpaper.tb_wallpaper.base.RateService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The Apply button from the app's start: no keyboard, a supported keyboard, the GO keyboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainApplyTest {

    /**
     * Holds the settings.json that MainScreenTest.settings writes for the tests that need one.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The shadowed application whose package manager, broadcasts, started services and
     * notification service the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        MainScreenTest.closeApp();
    }

    /**
     * The PackageInfo makes lookups of the package succeed, and the ResolveInfo answers a launcher
     * MAIN intent aimed at that package with the activity <package>.Main. The test checks the
     * keyboard was opened by reading the package of that started component.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private static String content(Dialog dialog) {
        // MaterialDialog keeps its text in its content view, while a platform or support
        // AlertDialog keeps it in the view with id android.R.id.message.
        TextView message = dialog instanceof MaterialDialog
                ? ((MaterialDialog) dialog).getContentView() : (TextView) dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Answers the last permission request the way the system does. */
    private static void answer(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Takes the code and permission names of the last request and sends one result, so it fits
        // requests for a single permission.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        // The method is called by reflection with the extras a real permission result carries, so
        // the activity's own result handling runs.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void noSupportedKeyboardOffersDownload() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.apply_button).performClick();
        idle();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The whole picture shows, with the corners that RoundedTransformation rounds.
        ImageView picture = (ImageView) dialog.getCustomView().findViewById(R.id.custom_theme_background);
        // Maps the drawable's bounds through the image matrix to get where the picture lands in
        // view coordinates; if that rectangle fits in the view, no part of the picture is cut off.
        RectF shown = new RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(shown);
        assertTrue(new RectF(0, 0, picture.getWidth(), picture.getHeight()).contains(shown));
        TextView download = (TextView) dialog.getCustomView().findViewById(R.id.download_button);
        assertEquals("Download Redraw Keyboard", download.getText().toString());
        download.performClick();
        // With no supported keyboard installed, the download button opens the keyboard's market:
        // details page.
        assertEquals(Uri.parse("market://details?id=com.redraw.keyboard"), nextStarted(activity).getData());
    }

    @Test
    public void keyboardNamedBySettingsIsApplied() throws Exception {
        // applyToPackage names a keyboard that is not a default one; a permission request on Apply
        // shows the app treats it as supported.
        settings(tmp.getRoot(), "{\"applyToPackage\":\"com.other.keyboard\"}");
        install("com.other.keyboard", "Other Keyboard");
        MainActivity activity = start();

        activity.findViewById(R.id.apply_button).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void supportedKeyboardAsksPermissionThenBuildsZipAndBroadcasts() throws Exception {
        install("com.redraw.keyboard", "Redraw Keyboard");
        MainActivity activity = start();

        activity.findViewById(R.id.apply_button).performClick();
        // Apply asks for storage permission before it builds anything.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denial brings up an explanation dialog instead of going on.
        answer(activity, PackageManager.PERMISSION_DENIED);
        idle();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_message_for_theme), content(explanation));

        ((AlertDialog) explanation).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The shadow app is granted the permission before the result is answered, so a later
        // permission check agrees with the granted result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // The done dialog can appear only after real time passes, so the loop sleeps 50 ms and
        // idles the looper up to 100 times, about five seconds plus the idling. If the dialog
        // never appears, done stays null and the test fails at dismiss.
        Dialog done = null;
        for (int i = 0; i < 100 && done == null; i++) {
            Thread.sleep(50);
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof MaterialDialog && activity.getString(R.string.keyboard_progress_done).equals(content(latest))) {
                done = latest;
            }
        }
        done.dismiss();
        idle();

        // The last broadcast is the theme-applied one; its extras carry the theme id, this app's
        // package and the path of the zip the test expects on disk.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.timmystudios.redrawkeyboard.intent.action.THEME_APPLIED", broadcast.getAction());
        assertEquals(5097, broadcast.getIntExtra("go_theme_id", 0));
        assertEquals(app.getPackageName(), broadcast.getStringExtra("package_name"));
        assertTrue(new File(broadcast.getStringExtra("go_res_zip_path")).isFile());
        assertEquals("com.redraw.keyboard", nextStarted(activity).getComponent().getPackageName());
        // After launching the keyboard the activity finishes itself.
        assertTrue(activity.isFinishing());

        // The rate service, started once the theme is applied, posts one notification to the store page.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RateService.class.getName(), service.getComponent().getClassName());
        // Starting the service twice, with start ids 1 and 2, must still leave exactly one
        // notification.
        Robolectric.buildService(RateService.class, service).create().startCommand(0, 1);
        Robolectric.buildService(RateService.class, service).create().startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent store = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
    }

    /** Stands in for the GO keyboard's theme provider: records the insert, answers {@link #answer}. */
    public static class GoProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance; they live for the whole JVM, so
         * a test sets answer before each Apply click.
         */
        static Uri answer;
        static ContentValues inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return answer;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void goKeyboardGetsThemeThroughItsProvider() throws Exception {
        // Listing the package under keyboards makes it a supported keyboard for this run.
        settings(tmp.getRoot(), "{\"keyboards\":[\"com.jb.emoji.gokeyboard\"]}");
        install("com.jb.emoji.gokeyboard", "GO Keyboard");
        // Registers the provider under the authority the app is expected to insert into.
        Robolectric.buildContentProvider(GoProvider.class).create("com.jb.emoji.gokeyboard.provider.ProviderForAttach");
        MainActivity activity = start();

        // A null insert result must end in the could_not_apply dialog.
        GoProvider.answer = null;
        activity.findViewById(R.id.apply_button).performClick();
        idle();
        assertEquals(activity.getString(R.string.could_not_apply), content(ShadowDialog.getLatestDialog()));

        GoProvider.answer = Uri.parse("content://com.jb.emoji.gokeyboard.provider.ProviderForAttach/themetable/1");
        activity.findViewById(R.id.apply_button).performClick();
        idle();
        // The insert carries this app's package name and type 0.
        assertEquals(app.getPackageName(), GoProvider.inserted.getAsString("packagename"));
        assertEquals(Integer.valueOf(0), GoProvider.inserted.getAsInteger("type"));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.apply_dialog_external_content, "GO Keyboard"), content(dialog));
        // Drops activities started earlier so nextStarted returns the one launched by the positive
        // button.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("com.jb.emoji.gokeyboard", nextStarted(activity).getComponent().getPackageName());
        // Going through the provider also marks the wallpaper as applied.
        assertTrue(UiUtils.isWallpaperApplied(activity));
    }
}
