package com.utils;

/**
 * Ends the splash once the app-open ad step is over: at once when no ad was shown, else when the
 * ad closes. openMainActivity's guard keeps the hand-off to one.
 */
public final class AdShowCallback implements MyApplication.AdCompleteListener {
    @Override
    public void onComplete() {
        MyApplication.splashActivity.timerDone = true;
        MyApplication.splashActivity.openMainActivity();
    }
}
