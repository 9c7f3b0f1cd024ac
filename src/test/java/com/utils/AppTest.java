/*
 * Base for the Robolectric tests. Before each test it empties the static flags, cached ads and
 * singletons that outlive a test, and after each test it detaches the app from the process
 * lifecycle and tears down Glide. Subclasses get the application and its default preferences as
 * fields. They use the helpers to advance main-looper time and to inspect what the code under test
 * started, logged, installed or showed.
 */
package com.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.model.KeyPath;
import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.utils.activities.MidActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import ads.InterstitialManager;
import hotchemi.android.rate.AppRate;

/**
 * Shared set-up: Robolectric keeps the app's static state from test to test, so it is reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MyApplication app;
    protected SharedPreferences prefs;

    @Before
    public void resetApp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        MyApplication.vpnConnected = false;
        MyApplication.adShowing = false;
        MidActivity.instance = null;
        AdLoader2.instance = null;
        InterstitialManager.interstitialAd = null;
        InterstitialManager.nativeAd = null;
        InterstitialManager.showCount = 0;
        // Empty defaults, so remote-config values set by one test, as in SplashActivityTest, do
        // not reach the next.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<>());
        // AppRate keeps a private static singleton with no reset call, so reflection sets it to
        // null. Otherwise the instance built in one test would be reused by the next.
        java.lang.reflect.Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
    }

    @After
    public void detachApp() {
        // ProcessLifecycleOwner outlives the test. Without this removal it would keep calling the
        // old app on later tests' foreground changes.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(app);
        Glide.tearDown();
    }

    protected static void idle(long millis) {
        // Runs every main-looper task due within the given time. With 0 only tasks already due
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<String> logs(String tag) {
        // Keeps only message texts, in log order, so they compare directly with expected lists.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    protected Intent nextActivity() {
        // Removes and returns the oldest started Intent, or null when none is left. Tests use that
        // null to assert nothing more was started.
        return shadowOf(app).getNextStartedActivity();
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Makes a started Intent that no app handles throw, as on a device, except http(s) links. */
    protected void onlyBrowserInstalled() {
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the Intent, as a device does.
        shadowOf(app).checkActivities(true);
    }

    protected static AlertDialog dialogTitled(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The name of the Lottie placeholder that the view shows, once it is loaded. */
    protected static String animationName(LottieAnimationView view) throws InterruptedException {
        // The composition loads off the main thread and its result is posted back. Up to 200 polls
        // of 10 ms, about two seconds, give it time to arrive.
        for (int i = 0; i < 200 && view.getComposition() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        String keys = view.resolveKeyPath(new KeyPath("*")).get(0).keysToString();
        // keysToString wraps the keys in brackets. Dropping the first and last character turns
        // "[name]" into "name".
        return keys.substring(1, keys.length() - 1);
    }
}
