/*
 * Keeps each loaded native ad in InterstitialManager.nativeAd, replacing any earlier one.
 */
package ads;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        InterstitialManager.nativeAd = ad;
    }
}
