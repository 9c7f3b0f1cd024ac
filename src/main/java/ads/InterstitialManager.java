/*
 * Process-wide interstitial state held in static fields. loadInterstitial fills interstitialAd
 * when the ad type is 4 and an id is set. showInterstitial records an action code and shows that
 * ad if it is ready; otherwise it runs the action at once, and it may also launch a house ad
 * through AdUtils. runPendingAction performs the recorded action when the ad closes or fails to
 * show, and empties the slot so the next load can fill it.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.utils.MyApplication;
import com.utils.activities.MidActivity;
import com.utils.activities.ResultActivity;

public final class InterstitialManager {

    /**
     * Counts the showInterstitial calls that reached the house-ad check; NumInterstitial paces
     * house ads against it.
     */
    public static int showCount = 0;
    public static InterstitialAd interstitialAd = null;
    public static NativeAd nativeAd = null;
    /**
     * False only while a network load is in flight, and set back to true on success or failure.
     */
    public static boolean loading = true;
    /**
     * Action code written by showInterstitial and read by runPendingAction. Only 10, 230 and 400
     * do anything.
     */
    public static int actionType = 0;

    public static String getInterstitialId() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        String interstitialId = sharedPreferences.getString("AInterstitial", "YOUR_INTERSTITIAL_AD_UNIT_ID");
        // While the VPN is connected, the second key replaces the first. Trimming turns a
        // whitespace-only id into "", which makes load and show skip the network ad.
        String interstitialKey = MyApplication.vpnConnected ? sharedPreferences.getString("AInterstitial2", "YOUR_INTERSTITIAL_AD_UNIT_ID_2") : interstitialId;
        return interstitialKey.trim();
    }

    public static void runPendingAction() {
        final int action = InterstitialManager.actionType;
        try {
            // continues the flow that was waiting for the interstitial
            switch (action) {
                case 10:
                    MyApplication.mainActivity.finishAdFlow();
                    break;
                // Opens ResultActivity with connect=true from MidActivity, then closes
                // MidActivity. If MidActivity.instance is null, the exception is swallowed and
                // nothing happens.
                case 230:
                    Intent resultIntent = new Intent(MidActivity.instance, ResultActivity.class);
                    resultIntent.putExtra("connect", true);
                    MidActivity.instance.startActivity(resultIntent);
                    MidActivity.instance.finish();
                    break;
                // Prepares the result in the main activity first, then opens ResultActivity with
                // connect=false.
                case 400:
                    MyApplication.mainActivity.prepareResult();
                    Intent disconnectIntent = new Intent(MyApplication.mainActivity, ResultActivity.class);
                    disconnectIntent.putExtra("connect", false);
                    MyApplication.mainActivity.startActivity(disconnectIntent);
                    break;
            }
        } catch (Exception ignored) { }
        try {
            interstitialAd = null;
        } catch (Exception ignored) { }
    }

    public static void loadInterstitial(Context context) {
        try {
            InterstitialManager.loading = true;
            int type = getAdType();
            String id = getInterstitialId();
            if (type == 4 && !id.equals("")) {
                // While an ad is already held, no request is made, so repeated calls never replace
                // a ready ad.
                if (interstitialAd == null) {
                    InterstitialManager.loading = false;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(context, id, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                            interstitialAd = loadedAd;
                            InterstitialManager.loading = true;
                            super.onAdLoaded(interstitialAd);
                            interstitialAd.setFullScreenContentCallback(new InterstitialCallback());
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            InterstitialManager.loading = true;
                            super.onAdFailedToLoad(loadAdError);
                        }
                    });
                }
            }
        } catch (Exception ignored) { }
    }

    public static int getAdType() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        // Reads the ad type from preferences, with a default of 4. Only type 4 enables network
        // interstitials.
        return sharedPreferences.getInt("AType", 4);
    }

    public static void showInterstitial(int action) {
        actionType = action;
        boolean showedNetworkAd = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        try {
            int type = getAdType();
            String id = getInterstitialId();
            // Without a ready ad, the pending action runs at once, so callers never wait on a
            // load.
            if (type == 4 && !id.equals("") && InterstitialManager.interstitialAd != null) {
                InterstitialManager.interstitialAd.show(MyApplication.mainActivity);
                showedNetworkAd = true;
            } else {
                runPendingAction();
            }
        } catch (Exception ignored) {
            runPendingAction();
        }
        try {
            int rate = preferences.getInt("NumInterstitial", 4);
            // With the default rate of 4, calls 0, 4, 8 and so on qualify, but only when no
            // network ad was shown on that call. A rate of 0 throws, the error is ignored, and
            // showCount is left unchanged.
            if (!showedNetworkAd && (InterstitialManager.showCount % rate) == 0) {
                AdUtils.showNextInterstitial(MyApplication.mainActivity);
            }
            InterstitialManager.showCount++;
        } catch (Exception ignored) { }
    }
}
