package com.utils;

/**
 * Listener for the app-open ad shown when the app returns to the foreground. Nothing waits on that
 * ad, so there is nothing to continue.
 */
public final class AdCompleteCallback implements MyApplication.AdCompleteListener {
    @Override
    public void onComplete() {
    }
}
