package com.utils;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent helper shared by the splash screen and the app-open ads. It answers whether ads may be
 * requested and whether a consent form is still pending.
 */
public final class AdLoader2 {
    public static AdLoader2 instance;

    public final ConsentInformation consentInformation;

    public AdLoader2(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * False only while a consent form is still required, which SplashTimer waits out.
     */
    public boolean isReady() {
        return consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED;
    }

    public interface AdConsentCallback {
        void onConsentGatheringComplete(FormError error);
    }
}
