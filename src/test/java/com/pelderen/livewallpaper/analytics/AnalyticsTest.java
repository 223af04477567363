/*
 * Checks Analytics only through the logs that Robolectric's ShadowLog captures, read per tag
 * through MainScreenTest.log. tagEvent must reach the KinesisFactory and Localytics logs and the
 * Analytics log. trackStoreView must reach KinesisFactory alone.
 */
package com.pelderen.livewallpaper.analytics;

import static org.junit.Assert.assertEquals;

import com.pelderen.livewallpaper.tb_wallpaper.PromotedThemesResponse;
import com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void clearLog() {
        // Clears captured lines before each test, so earlier output cannot match.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        MainScreenTest.closeApp();
    }

    @Test
    public void tagEventReachesBothBackEndsAndLogs() {
        Analytics.tagEvent(Analytics.Event.CLICK_BACKGROUND,
                new Analytics.ParamValue(Analytics.Param.NAME, "Gallery"));
        // The two back ends keep the last value given for a parameter (HueIdx=3), while the
        // Analytics log lists both in order.
        Analytics.tagEvent(Analytics.Event.CLICK_HUE,
                new Analytics.ParamValue(Analytics.Param.HUE, "1"),
                new Analytics.ParamValue(Analytics.Param.HUE, "3"));
        // With no parameters the back ends log {} and Analytics logs ().
        Analytics.tagEvent(Analytics.Event.CLICK_HUE);

        // CLICK_BACKGROUND shows up as ClickWallpaper, so the logged name is not the constant's
        // name.
        assertEquals(Arrays.asList("tagEvent tme-user-events ClickWallpaper {Name=Gallery}",
                "tagEvent tme-user-events ClickHue {HueIdx=3}",
                "tagEvent tme-user-events ClickHue {}"), MainScreenTest.log("KinesisFactory"));
        assertEquals(Arrays.asList("tagEvent ClickWallpaper {Name=Gallery}",
                "tagEvent ClickHue {HueIdx=3}",
                "tagEvent ClickHue {}"), MainScreenTest.log("Localytics"));
        assertEquals(Arrays.asList("ClickWallpaper(Name=Gallery; )",
                "ClickHue(HueIdx=1; HueIdx=3; )",
                "ClickHue()"), MainScreenTest.log("Analytics"));
    }

    @Test
    public void trackStoreViewReachesKinesisOnly() {
        PromotedThemesResponse item = new PromotedThemesResponse();
        item.package_name = "com.example.theme";
        item.theme_id = 7;

        // Source, theme id 7 and position 4 become the three parameters of ViewStoreItem.
        Analytics.trackStoreView("Popular", item, 4);

        assertEquals(Collections.singletonList("tagEvent tme-user-events ViewStoreItem {themeId=7, pos=4, Source=Popular}"),
                MainScreenTest.log("KinesisFactory"));
        // An empty list proves Localytics saw nothing.
        assertEquals(Collections.emptyList(), MainScreenTest.log("Localytics"));
    }
}
