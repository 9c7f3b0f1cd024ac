/*
 * Tests MyApplication start-up and its app-open ad manager. Start-up is read from the database
 * catalogue and the FirebaseMessaging log. The foreground test moves a ResultActivity between
 * stopped and resumed. It tells a shown ad from a replaced one by adShowing and by whether the
 * manager's appOpenAd reference changed.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.UserMessagingPlatform;
import com.utils.activities.ResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MyApplicationTest extends AppTest {

    @Test
    public void startUpOpensTheAdDatabaseAndSubscribesThePushTopics() {
        Cursor tables = MyApplication.database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)",
                new String[]{"myBanner", "myInterstitial"});
        // Both ad tables exist straight after start-up, before any sync has filled them.
        assertEquals(2, tables.getCount());
        tables.close();
        assertEquals(List.of("subscribe all", "subscribe com_karastm_rednet_vpn", "subscribe utils"), logs("FirebaseMessaging"));
    }

    @Test
    public void returningToTheForegroundShowsAFreshAppOpenAdThenLoadsTheNext() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Consent information is requested with empty listeners before any screen starts.
        UserMessagingPlatform.getConsentInformation(app).requestConsentInfoUpdate(null, null, () -> { }, error -> { });
        MyApplication.AppOpenAdManager ads = app.appOpenAdManager;

        // first start: no ad yet, so one is loaded
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class).setup();
        // Lets the posted first load complete.
        idle(100);
        AppOpenAd first = ads.appOpenAd;
        assertNotNull(first);

        // back in the foreground: shown, closed, the next one loaded
        screen.pause().stop();
        // A second in the background, so the following resume counts as a return to the
        // foreground.
        idle(1000);
        screen.restart().resume();
        // adShowing is true straight after the resume, before the looper runs, and false once the
        // close callback has run.
        assertTrue(MyApplication.adShowing);
        idle(100);
        assertFalse(MyApplication.adShowing);
        AppOpenAd second = ads.appOpenAd;
        assertNotSame(first, second);

        // an ad four hours old is not shown but replaced
        ads.loadTime -= 14400000L;
        screen.pause().stop();
        idle(1000);
        screen.restart().resume();
        assertFalse(MyApplication.adShowing);
        idle(100);
        assertNotSame(second, ads.appOpenAd);
        assertNotNull(ads.appOpenAd);

        // Destroys the screen and drains the looper, so nothing stays pending into the next test.
        screen.pause().stop().destroy();
        idle(1000);
    }
}
