/*
 * Central analytics helper. Events and parameters are fixed enums, and each constant carries the
 * string that is actually reported. Callers report through the static tagEvent, which sends one
 * event to both KinesisFactory (stream "tme-user-events") and Localytics and logs a readable line.
 * trackStoreView is a narrower path that reports a store-item view to KinesisFactory only. The
 * class keeps no state, and tagEvent builds a fresh map on every call.
 */
package com.pelderen.livewallpaper.analytics;

import android.util.Log;

import com.localytics.android.Localytics;
import com.timmystudios.tmelib.internal.kinesis.KinesisFactory;
import com.pelderen.livewallpaper.tb_wallpaper.PromotedThemesResponse;

import java.util.HashMap;
import java.util.Map;

public abstract class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Parameter keys. getName returns the string used both as the map key and in the log line, and
     * it can differ from the constant name: HUE is sent as "HueIdx".
     */
    public enum Param {
        THEME_ID("themeId"),
        POSITION("pos"),
        BACKGROUND("Background"),
        PREVIEW("Preview"),
        CLOCK_HANDS("ClockHands"),
        HUE("HueIdx"),
        WATER_ENABLED("WaterEnabled"),
        RAIN_ENABLED("RainEnabled"),
        HPOTTER_ENABLED("HPotterEnabled"),
        PARTICLES_ENABLED("ParticlesEnabled"),
        DURATION("Duration"),
        FROM("From"),
        SOURCE("Source"),
        NAME("Name");

        private final String mName;

        public String getName() {
            return mName;
        }

        Param(String name) {
            mName = name;
        }

    }

    /**
     * Event names as reported. Only mName reaches the back ends, so renaming a constant changes
     * nothing in the data, while editing its string does. Some strings differ from their constant;
     * for example, CLICK_BACKGROUND reports "ClickWallpaper".
     */
    public enum Event {
        OPEN_APP("OpenApp"),
        LOADING_DIALOG_DISMISSED_SECONDS("LoadingDialogDismissedSeconds"),
        APPLY_WALLPAPER("ApplyWallpaper"),
        CLICKED_APPLY_WALLPAPER("ClickedApplyWallpaper"),
        CLICKED_APPLY_LAUNCHER("ClickedApplyLauncher"),
        CLICKED_APPLY_KEYBOARD("ClickedApplyKeyboard"),
        CLICKED_APPLY_LOCKER("ClickedApplyLocker"),
        VIEW_PROMOTED_THEME("ViewPromotedTheme"),
        DOWNLOAD_PROMOTED_THEME("DownloadPromotedTheme"),
        VIEW_MORE_BACKGROUNDS("ViewMoreBackgrounds"),
        VIEW_POPULAR("ViewPopular"),
        VIEW_MORE_CLOCK_HANDS("ViewMoreClockHands"),
        VIEW_MORE_DASHBOARD_HANDS("ViewMoreDashboardHands"),
        VIEW_MORE_ICONS("ViewMoreIcons"),
        VIEW_MORE_KEYS("ViewMoreKeys"),
        VIEW_STORE_ITEM("ViewStoreItem"),
        VIEW_STORE_EXTERNAL_APP("ExternalAppGotoStore"),

        CLICK_STORE_ITEM("ClickStoreItem"),
        VIEW_MORE_WALLPAPERS("ViewMoreWallpapers"),
        DOWNLOAD_BACKGROUND("DownloadBackground"),
        DOWNLOAD_ICONS("DownloadIcons"),
        DOWNLOAD_KEYS("DownloadKeys"),
        DOWNLOAD_WALLPAPERS("DownloadWallpapers"),
        DOWNLOAD_CLOCK_HANDS("DownloadClockHands"),
        DOWNLOAD_DASHBOARD_HANDS("DownloadDashboardHands"),
        REACHED_STEP_1("ReachedStep1"),
        REACHED_STEP_2("ReachedStep2"),
        REACHED_STEP_3("ReachedStep3"),
        REACHED_STEP_4("ReachedStep4"),
        PROMO_LAUNCHER_SCREEN("PromoLauncherScreen"),
        PROMO_LAUNCHER_STEP_1("PromoLauncherStep1"),
        PROMO_LAUNCHER_STEP_2("PromoLauncherStep2"),
        REACHED_STEP_5("ReachedStep7"),
        CLICK_BACKGROUND("ClickWallpaper"),
        CLICK_CLOCK_HANDS("ClickClockHands"),
        CLICK_DASHBOARD_HANDS("ClickDashboardHands"),
        CLICK_PARTICLE("ClickParticle"),
        CLICK_INTERACTION("ClickInteraction"),
        CLICK_HUE("ClickHue"),
        CLICK_KEY("ClickKey"),
        SHOW_NOTIFICATION("ShowNotification"),
        CLICK_NOTIFICATION("ClickNotification"),
        SHOW_GL_NOTIFICATION("ShowGLNotification"),
        CLICK_GL_NOTIFICATION("ClickGLNotification"),

        CLICK_ALLOW_WRITE_PERMISSION("ClickAllowWritePermission"),
        CLICK_DENY_WRITE_PERMISSION("ClickDenyWritePermission"),

        CHOOSE_GALLERY("ChooseGallery"),
        CHOOSE_CAMERA("ChooseCamera"),
        SELECT_FROM_GALLERY("SelectFromGallery");

        private final String mName;

        public String getName() {
            return mName;
        }

        Event(String name) {
            mName = name;
        }
    }

    /**
     * Immutable key/value pair passed to tagEvent. The value is sent exactly as given, with no
     * conversion or validation.
     */
    public static class ParamValue {
        private final Param mParam;
        private final String mValue;

        public ParamValue(Param param, String value) {
            mParam = param;
            mValue = value;
        }
    }

    /**
     * Fills the map from params in order. A repeated Param keeps only its last value in the map
     * but appears every time in the log text. Example: CLICK_DENY_WRITE_PERMISSION with
     * NAME="Apply Keyboard" logs "ClickDenyWritePermission(Name=Apply Keyboard; )". With no params
     * it logs "ClickDenyWritePermission()".
     */
    public static void tagEvent(Event event, ParamValue... params) {
        Map<String, String> paramMap = new HashMap<>();
        String message = event.mName+"(";
        for (ParamValue param: params) {
            paramMap.put(param.mParam.getName(), param.mValue);
            message += param.mParam.getName()+"="+param.mValue+"; ";
        }
        // The same map goes to both back ends, so they receive identical keys and values.
        KinesisFactory.tagEvent("tme-user-events", event.mName, paramMap);
        Localytics.tagEvent(event.mName, paramMap);
        message += ")";


        Log.i(TAG, message);
    }

	/**
	 * Reports VIEW_STORE_ITEM to KinesisFactory only, not Localytics. Theme id and position are
	 * turned into strings, so pos 3 is sent as "3". The debug log uses the tag
	 * "GridLayoutFragment" rather than TAG.
	 */
	public static void trackStoreView(String source, PromotedThemesResponse item, int pos) {
		Log.d("GridLayoutFragment", item.package_name + " at " + pos + " source " + source);
		KinesisFactory.tagEvent("tme-user-events", Event.VIEW_STORE_ITEM.getName(),
				new KinesisFactory.ParamValue(Param.THEME_ID.getName(), ""+item.theme_id),
				new KinesisFactory.ParamValue(Param.POSITION.getName(), ""+pos),
				new KinesisFactory.ParamValue(Param.SOURCE.getName(), source));
	}

}
