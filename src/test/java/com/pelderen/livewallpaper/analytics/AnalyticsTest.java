package com.pelderen.livewallpaper.analytics;

import static org.junit.Assert.assertEquals;

import com.pelderen.livewallpaper.tb_wallpaper.PromotedThemesResponse;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** BaseApp.onCreate sets Picasso's singleton, which outlives the test in this JVM. */
    static void clearPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Before
    public void clearLog() {
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        clearPicasso();
    }

    @Test
    public void tagEventReachesBothBackEndsAndLogs() {
        Analytics.tagEvent(Analytics.Event.CLICK_BACKGROUND,
                new Analytics.ParamValue(Analytics.Param.NAME, "Gallery"));
        Analytics.tagEvent(Analytics.Event.CLICK_HUE,
                new Analytics.ParamValue(Analytics.Param.HUE, "1"),
                new Analytics.ParamValue(Analytics.Param.HUE, "3"));
        Analytics.tagEvent(Analytics.Event.CLICK_HUE);

        assertEquals(Arrays.asList("tagEvent tme-user-events ClickWallpaper {Name=Gallery}",
                "tagEvent tme-user-events ClickHue {HueIdx=3}",
                "tagEvent tme-user-events ClickHue {}"), messages("KinesisFactory"));
        assertEquals(Arrays.asList("tagEvent ClickWallpaper {Name=Gallery}",
                "tagEvent ClickHue {HueIdx=3}",
                "tagEvent ClickHue {}"), messages("Localytics"));
        assertEquals(Arrays.asList("ClickWallpaper(Name=Gallery; )",
                "ClickHue(HueIdx=1; HueIdx=3; )",
                "ClickHue()"), messages("Analytics"));
    }

    @Test
    public void trackStoreViewReachesKinesisOnly() {
        PromotedThemesResponse item = new PromotedThemesResponse();
        item.package_name = "com.example.theme";
        item.theme_id = 7;

        Analytics.trackStoreView("Popular", item, 4);

        assertEquals(Collections.singletonList("tagEvent tme-user-events ViewStoreItem {themeId=7, pos=4, Source=Popular}"),
                messages("KinesisFactory"));
        assertEquals(Collections.emptyList(), messages("Localytics"));
    }
}
