/*
 * Drives SplashActivity with Robolectric time control. It checks the hand-off to MainActivity2
 * after the app-open ad and the single start of the native and app-open loads after consent. It
 * checks the switch to the second ad-unit preferences plus an interstitial preload while a VPN
 * network is present, and the copying of non-blank remote-config values into preferences. Loads
 * are observed through log tags and the static ad references that AppTest resets.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karastm.rednet.vpn.R;
import com.utils.activities.MainActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ads.InterstitialManager;

public class SplashActivityTest extends AppTest {

    @Test
    public void launchShowsTheAppOpenAdThenOpensTheMainScreenOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash content is a single TextView holding the app name.
        TextView shown = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), shown.getText().toString());
        // At 4.9 s the app-open ad is loaded but nothing has started. The next 200 ms crosses the
        // splash wait.
        idle(4900);
        AppOpenAd preloaded = app.appOpenAdManager.appOpenAd;
        assertNotNull(preloaded);
        assertNull(nextActivity());

        idle(200);
        assertTrue(splash.timerDone);
        // shown, closed, and the next one loaded
        assertNotSame(preloaded, app.appOpenAdManager.appOpenAd);
        assertEquals(MainActivity2.class.getName(), nextActivity().getComponent().getClassName());
        // Ten more seconds start nothing else, so the main screen opens once, although both the
        // wait and the ad's close lead to openMainActivity.
        idle(10000);
        assertNull(nextActivity());
    }

    @Test
    public void consentLetsTheAdsStartOnceWithoutAnInterstitialWhenNoVpnIsActive() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);

        // Exactly one line per tag means each load started once. The empty InterstitialAd log
        // means no interstitial was requested with no VPN active.
        assertEquals(List.of("load ca-app-pub-0000000000000000/0000000001"), logs("AdLoader"));
        assertNotNull(InterstitialManager.nativeAd);
        assertEquals(List.of("load ca-app-pub-0000000000000000/0000000000"), logs("AppOpenAd"));
        assertNotNull(app.appOpenAdManager.appOpenAd);
        assertTrue(logs("InterstitialAd").isEmpty());
    }

    @Test
    public void whileConnectedTheNativeAdUsesANative2AndAnInterstitialIsPreloaded() {
        MyApplication.vpnConnected = true;
        // ANative2 is stored with surrounding spaces and logged as "load native-2", so the unit id
        // is trimmed before use.
        prefs.edit().putString("ANative2", " native-2 ").putString("AInterstitial2", "inter-2").commit();
        // Besides the flag, the connectivity manager is made to report one connected network with
        // VPN transport and without NET_CAPABILITY_NOT_VPN.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        android.net.Network vpn = ShadowNetwork.newInstance(7);
        shadowOf(cm).addNetwork(vpn, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(capabilities).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        shadowOf(cm).setNetworkCapabilities(vpn, capabilities);

        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);

        assertEquals(List.of("load native-2"), logs("AdLoader"));
        assertEquals(List.of("load inter-2"), logs("InterstitialAd"));
        assertNotNull(InterstitialManager.interstitialAd);
    }

    @Test
    public void remoteConfigStoresItsNonBlankValues() {
        Map<String, Object> console = new HashMap<>();
        console.put("rednet", "main");
        // Keys are "rednet" plus a suffix: the bare key fills mainStr, the one ending in the
        // device language fills mainStrkey, and "rednet2" holds only spaces.
        console.put("rednet" + Locale.getDefault().getLanguage(), "keyed");
        console.put("rednet2", "  ");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(console);
        // A telStr set earlier must survive the whitespace-only remote value, so a blank value
        // never overwrites what is stored.
        prefs.edit().putString("telStr", "earlier").commit();

        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);

        assertEquals("main", prefs.getString("mainStr", null));
        assertEquals("keyed", prefs.getString("mainStrkey", null));
        assertEquals("earlier", prefs.getString("telStr", null));
    }
}
