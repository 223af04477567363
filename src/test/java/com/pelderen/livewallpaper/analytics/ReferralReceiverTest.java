/*
 * Sends an INSTALL_REFERRER broadcast with a referrer extra and checks that TmeReferrerReceiver
 * and Localytics each log that referrer exactly once.
 */
package com.pelderen.livewallpaper.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelderen.livewallpaper.tb_wallpaper.MainScreenTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {

    @After
    public void tearDown() throws Exception {
        MainScreenTest.closeApp();
    }

    @Test
    public void installReferrerReachesBothReceivers() {
        // Clears lines captured before this test, so each log must hold only this broadcast.
        ShadowLog.clear();

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        // Broadcasts are delivered through the main looper, so it must idle before the logs are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("referrer utm_source=test"), MainScreenTest.log("TmeReferrerReceiver"));
        assertEquals(Collections.singletonList("referrer utm_source=test"), MainScreenTest.log("Localytics"));
    }
}
