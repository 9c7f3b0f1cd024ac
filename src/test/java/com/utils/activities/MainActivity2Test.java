/*
 * Tests the main screen apart from the VPN: the house banner built from myBanner rows, update
 * prompts driven by preference keys beginning with V_, a Farsi notice, the notification permission
 * dialog, the options menu, the rating prompt and a package-name check. Robolectric does not
 * render WebViews, so the PageTitle shadow reads getTitle from the last loaded data. The banner
 * tests rely on this to tell an ad page from a page titled Not found. openMain grants notification
 * permission so its dialog stays away, and version builds the title that the notice and about
 * dialogs carry.
 */
package com.utils.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.karastm.rednet.vpn.R;
import com.utils.AppTest;
import com.utils.MyAdView;
import com.utils.MyApplication;
import com.utils.MyJavascriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = MainActivity2Test.PageTitle.class)
public class MainActivity2Test extends AppTest {

    /** The WebView renderer's part: the title of the last page loaded. */
    @Implements(WebView.class)
    public static class PageTitle extends ShadowWebView {
        @Implementation
        protected String getTitle() {
            LoadData page = getLastLoadData();
            // Data loaded with base64 encoding is decoded first; any other encoding, including
            // null, is read as it is.
            String html = "base64".equals(page.encoding) ? new String(Base64.decode(page.data, Base64.DEFAULT)) : page.data;
            // Adding 7, the length of <title>, skips past the tag. For <title>Not found</title>
            // the cut runs from 7 to 16 and gives Not found. A page with no title makes both
            // indexOf calls return -1, so substring throws.
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    private MainActivity2 openMain() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    private String version(MainActivity2 main) {
        return main.getString(R.string.app_name) + " version 1.0";
    }

    @Test
    public void theHouseBannerShowsTheCurrentRowAndOpensItsStore() {
        String sql = "INSERT INTO myBanner VALUES(?,?,?,?,?)";
        MyApplication.database.execSQL(sql, new Object[]{1, "market://details?id=first.app", "https://ads.example/1.png", "g", "2"});
        MyApplication.database.execSQL(sql, new Object[]{2, "market://details?id=second.app", "https://ads.example/2.png", "g", "2"});
        // With rows 1 and 2 and BannerId 3, the test expects row 2's image and package, and
        // BannerId 4 once the page has finished.
        prefs.edit().putInt("BannerId", 3).commit();
        MainActivity2 main = openMain();
        // No banner has been added by 11000 ms; one is there by 12000 ms.
        idle(11000);
        assertEquals(0, main.adContainer.getChildCount());
        idle(1000);

        MyAdView banner = (MyAdView) main.adContainer.getChildAt(0);
        String page = new String(Base64.decode(shadowOf(banner).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(page.contains("src=\"https://ads.example/2.png\""));
        assertTrue(page.contains("second.app"));
        // Called directly because Robolectric does not drive the WebViewClient itself.
        banner.getWebViewClient().onPageFinished(banner, "data:");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(4, prefs.getInt("BannerId", 0));

        ((MyJavascriptInterface) shadowOf(banner).getJavascriptInterface("myad")).onClick("market://details?id=second.app", "g", "2");
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=second.app", store.getDataString());

        // Loaded without an encoding, so PageTitle reads the raw text. A Not found title hides the
        // banner and leaves BannerId at 4.
        banner.loadData("<title>Not found</title>", "text/html", null);
        banner.getWebViewClient().onPageFinished(banner, "data:");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(4, prefs.getInt("BannerId", 0));
    }

    @Test
    public void anUpdatePromptCanBeCancelledOrTurnedOff() {
        // V_again 1 with a plain version value gives a cancelable prompt that has a cancel button.
        prefs.edit().putString("V_", "42").putInt("V_again", 1).commit();
        MainActivity2 main = openMain();
        AlertDialog prompt = dialogTitled(main.getString(R.string.strUpdate));
        assertEquals(main.getString(R.string.strNewUpdate), shadowOf(prompt).getMessage().toString());
        assertEquals(main.getString(R.string.strCancel), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(prompt).isCancelable());

        // The neutral button dismisses the prompt and stores showupdate as false, so a second
        // launch shows no update prompt.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertFalse(prompt.isShowing());
        assertFalse(prefs.getBoolean("showupdate", true));
        assertNull(dialogTitled(openMain().getString(R.string.strUpdate)));
    }

    @Test
    public void aForcedUpdateOffersOnlyUpdateWhichOpensItsLink() {
        // The link follows the p_ prefix in V_ and is opened without it. V_force 1 makes the
        // prompt uncancelable, leaving only its update button.
        prefs.edit().putString("V_", "p_https://get.example/app").putString("V_pn_check", "2").putInt("V_force", 1).commit();
        MainActivity2 main = openMain();
        AlertDialog prompt = dialogTitled(main.getString(R.string.strUpdate));
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://get.example/app", nextActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "fa")
    public void theFarsiNoticeShowsOnce() {
        MainActivity2 main = openMain();
        AlertDialog notice = dialogTitled(version(main));
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("بدلیل"));
        // Counting shown dialogs before and after a second launch checks that the second launch
        // opens no dialog at all, the notice included.
        int shown = ShadowDialog.getShownDialogs().size();
        openMain();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutNotificationPermissionADialogAsksForIt() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        AlertDialog ask = dialogTitled(version(main));
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("Notification is required"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theOptionsMenuRatesSharesShowsAboutAndFindsMoreApps() {
        MainActivity2 main = openMain();
        // A MenuBuilder gives the activity a real menu to fill.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());

        main.onOptionsItemSelected(menu.findItem(R.id.menu_share));
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.karastm.rednet.vpn"));

        main.onOptionsItemSelected(menu.findItem(R.id.menu_about));
        assertEquals("Demo Publisher", shadowOf(dialogTitled(version(main))).getMessage().toString());

        // no store app: the links fall back to the web store
        onlyBrowserInstalled();
        main.onOptionsItemSelected(menu.findItem(R.id.menu_rate));
        assertEquals("http://play.google.com/store/apps/details?id=com.karastm.rednet.vpn", nextActivity().getDataString());
        main.onOptionsItemSelected(menu.findItem(R.id.menu_more));
        // The publisher name goes into the search link unchanged, space included.
        assertEquals("https://play.google.com/store/search?q=pub:Demo Publisher", nextActivity().getDataString());
    }

    @Test
    public void theRatePromptComesOnTheTenthLaunch() {
        String title = app.getString(hotchemi.android.rate.R.string.rate_dialog_title);
        // Launches one through nine show no rating prompt; the tenth does.
        for (int launch = 1; launch < 10; launch++) {
            openMain();
            assertNull(dialogTitled(title));
        }
        openMain();
        assertNotNull(dialogTitled(title));
    }

    @Test(expected = NullPointerException.class)
    public void aRenamedPackageBreaksTheMainScreen() {
        // Renamed changes only getPackageName, and setting it up throws NullPointerException, so
        // the main screen depends on its own package name.
        Robolectric.buildActivity(Renamed.class).setup();
    }

    public static class Renamed extends MainActivity2 {
        @Override
        public String getPackageName() {
            return "com.example.copy";
        }
    }
}
