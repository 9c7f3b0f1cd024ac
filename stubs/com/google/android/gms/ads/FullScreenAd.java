// Stand-in for Google Mobile Ads: what its interstitial and app-open ads share. The stand-in
// network always fills; a shown ad reports that it showed, then closes as if the viewer closed it.
// Over an activity that is finishing it can't be shown, and reports that instead.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <AdT> void fill(String tag, String adUnitId, AdLoadCallback<AdT> loadCallback, AdT ad) {
        Log.d(tag, "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown == null) return;
        if (activity.isFinishing()) {
            shown.onAdFailedToShowFullScreenContent(new AdError());
            return;
        }
        shown.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(shown::onAdDismissedFullScreenContent);
    }
}
