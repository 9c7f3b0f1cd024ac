/*
 * Runs the splash screen. onCreate starts a five-second countdown, gathers ad consent through the
 * shared AdLoader2 helper, and starts remote config and settings work alongside it. Ads are set up
 * by loadAds, which is reached from the consent callback or directly when consent from an earlier
 * run already allows requests; an atomic guard lets it run once per activity. The countdown writes
 * secondsLeft back into this activity, and openMainActivity uses the navigated flag so only its
 * first call launches MainActivity2. The activity also registers itself in
 * MyApplication.splashActivity.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karastm.rednet.vpn.R;
import com.utils.activities.MainActivity2;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.AdUtils;
import ads.BannerAdListener;
import ads.InterstitialManager;
import ads.NativeAdListener;
import ads.RemoteConfigListener;

public class SplashActivity extends AppCompatActivity {

    /**
     * Remaining countdown in whole seconds once ticking starts; onCreate seeds it with 5000 before
     * the first tick replaces it.
     */
    public long secondsLeft;
    /**
     * Read by SplashCountdown.onFinish; while it is false, a SplashTimer is started when the
     * countdown ends.
     */
    public boolean timerDone;
    public AdLoader2 consentHelper;
    /**
     * Set by openMainActivity, so later calls from timers or callbacks do not start MainActivity2
     * a second time.
     */
    public boolean navigated;

    public final void loadAds() {
        // getAndSet returns the previous value, so the first caller sees false and goes on while
        // each later call returns here. The guard is set even when the checks below block ads, so
        // a blocked run is not retried.
        if (loadAdsGuard.getAndSet(true)) return;
        // If any of these isClassAvailable checks returns true, no ads are initialised or loaded at all.
        boolean blocked = AdUtils.isClassAvailable("YmluLm10LnNpZ25hdHVyZS5LaWxsZXJBcHBsaWNhdGlvbg") ||
                AdUtils.isClassAvailable("Y2MuYmlubXQuc2lnbmF0dXJlLlBtc0hvb2tBcHBsaWNhdGlvbg") ||
                AdUtils.isClassAvailable("Y29tLmFwa3NpZ25hdHVyZWtpbGxlci5Ib29rQXBwbGljYXRpb24") ||
                AdUtils.isClassAvailable("bnAubWFuYWdlci5GdWNrU2lnbg");
        if (blocked) return;

        MobileAds.initialize(this);

        // Preload an app open ad.
        ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);

        try {
            // Cleared before the new request so an older native ad is not kept while the new one
            // loads.
            InterstitialManager.nativeAd = null;
            // preload the native ad
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.mymainContext);
            // The unit id comes from preferences with a fixed fallback. While the VPN is connected,
            // the "ANative2" key is read instead.
            String ANative = sharedPref.getString("ANative", "ca-app-pub-0000000000000000/0000000001");
            if (MyApplication.vpnConnected)
                ANative = sharedPref.getString("ANative2", "ca-app-pub-0000000000000000/0000000002");
            // Trimming makes an id made only of spaces count as blank, which skips the native
            // request.
            ANative = ANative.trim();

            if (!ANative.equals("")) {
                AdLoader adLoader = new AdLoader.Builder(MyApplication.mymainContext, ANative)
                        .withAdListener(new BannerAdListener())
                        .forNativeAd(new NativeAdListener())
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
        }
        // Any exception in the native block is swallowed, so this step still runs; the
        // interstitial is preloaded only when AdUtils.isVpnActive returns true.
        if (AdUtils.isVpnActive(SplashActivity.this))
            InterstitialManager.loadInterstitial(MyApplication.mymainContext);

    }

    public final void openMainActivity() {
        if (navigated)
            return;

        navigated = true;

        Intent mainIntent = new Intent(SplashActivity.this, MainActivity2.class);
        startActivity(mainIntent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Both flags are reset on each creation, so a recreated splash can navigate again.
        timerDone = false;
        navigated = false;
        MyApplication.splashActivity = this;
        secondsLeft = 5000;
        SplashCountdown splashCountdown = new SplashCountdown(SplashActivity.this);
        splashCountdown.start();

        // (REQUIRED FOR USER MESSAGING) Get the ConsentInformation for this app.
        Context context = getApplicationContext();
        // One AdLoader2 is shared through its static instance, built with the application context
        // rather than this activity.
        if (AdLoader2.instance == null) {
            AdLoader2.instance = new AdLoader2(context);
        }

        consentHelper = AdLoader2.instance;

        // Run this action when consent gathering is complete.
        ConsentForm.OnConsentFormDismissedListener consentGatheringComplete = consentError -> {
            if (consentHelper.canRequestAds()) {
                loadAds();
            }
        };

        // (REQUIRED FOR USER MESSAGING) Checks whether a user is required to give consent and ensures consent is obtained.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this).build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        // On success the form is shown only if required; on failure the same listener is called
        // directly, so both paths end in the canRequestAds check before loadAds.
        consentHelper.consentInformation.requestConsentInfoUpdate(this, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, consentGatheringComplete),
                requestConsentError -> consentGatheringComplete.onConsentFormDismissed(requestConsentError));

        // Consent saved in an earlier session can already allow requests here, before the update
        // above returns; the guard in loadAds absorbs the second call that comes from the
        // listener.
        if (consentHelper.canRequestAds()) {
            loadAds();
        }

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is bound to this activity, so the library removes it when the activity
        // stops.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new RemoteConfigListener(firebaseRemoteConfig));

        MySetting2 mySetting = new MySetting2(this);
        mySetting.execute("");
    }

    /**
     * Per instance, not static, so a new SplashActivity can run loadAds again.
     */
    public final AtomicBoolean loadAdsGuard = new AtomicBoolean(false);
}
