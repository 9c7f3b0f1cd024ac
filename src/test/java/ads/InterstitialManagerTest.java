/*
 * Tests InterstitialManager on a fully set-up main screen. A loaded network interstitial holds
 * back the action until it closes, and without one, or when showing fails, the action resumes at
 * once. The second test feeds house interstitial rows into myInterstitial and records what each
 * call starts.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.utils.AppTest;
import com.utils.MyApplication;
import com.utils.activities.MainActivity2;
import com.utils.activities.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class InterstitialManagerTest extends AppTest {

    @Before
    public void openMain() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(MainActivity2.class).setup();
    }

    @Test
    public void aLoadedInterstitialIsShownAndTheActionResumesWhenItCloses() {
        InterstitialManager.loadInterstitial(app);
        // Runs the posted load callback, so interstitialAd is set before the show.
        idle(0);
        assertNotNull(InterstitialManager.interstitialAd);
        InterstitialManager.showInterstitial(400);
        // Nothing has started yet: action 400 waits for the ad to close, and the next idle
        // delivers that close.
        assertNull(nextActivity());
        idle(0);
        Intent result = nextActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("connect", true));
        // The used ad is dropped, so the next show has no network ad.
        assertNull(InterstitialManager.interstitialAd);

        // without a network ad the action resumes at once
        InterstitialManager.showInterstitial(400);
        assertEquals(ResultActivity.class.getName(), nextActivity().getComponent().getClassName());

        // and so it does when a loaded ad fails to show
        InterstitialManager.loadInterstitial(app);
        idle(0);
        // With the main screen finished the loaded ad cannot be shown, and the action must still
        // go on.
        MyApplication.mainActivity.finish();
        InterstitialManager.showInterstitial(400);
        assertEquals(ResultActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void everyNthCallWithoutANetworkAdShowsTheNextHouseInterstitialUnlessItsAppIsInstalled() {
        install("installed.app");
        String sql = "INSERT INTO myInterstitial VALUES(?,?,?,?,?,?,?,?,?)";
        String[] apps = {"first.app", "installed.app", "third.app"};
        for (int i = 0; i < apps.length; i++) {
            // Only the link and title differ between rows. The title travels as an Intent extra,
            // so it identifies which row was shown.
            MyApplication.database.execSQL(sql, new Object[]{i + 1, "market://details?id=" + apps[i], "", "g", "0",
                    "Try " + apps[i], "", "Get", "No"});
        }
        // The pointer starts at row 1. The expected list shows the rotation passing the installed
        // row, showing third.app, then wrapping to first.app.
        prefs.edit().putInt("NumInterstitial", 2).putInt("InterstitialId", 1).commit();

        List<String> shown = new ArrayList<>();
        for (int call = 0; call < 6; call++) {
            // Action 0 with no network ad loaded. "-" records a call that started nothing.
            InterstitialManager.showInterstitial(0);
            Intent started = nextActivity();
            shown.add(started == null ? "-" : started.getStringExtra("title"));
        }
        assertEquals(List.of("-", "-", "Try third.app", "-", "Try first.app", "-"), shown);
    }
}
