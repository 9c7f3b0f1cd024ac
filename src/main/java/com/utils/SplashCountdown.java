/*
 * Counts down five seconds in one-second ticks for SplashActivity, mirroring the remaining seconds
 * into its secondsLeft field, then asks for the app open ad and starts a SplashTimer unless the
 * activity's timerDone flag is set.
 */
package com.utils;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

import ads.SplashTimer;

public final class SplashCountdown extends CountDownTimer {

    public SplashCountdown(SplashActivity activity) {
        super(5000, 1000);
        this.activity = activity;
    }

    public final SplashActivity activity;

    @Override
    public void onTick(long millisUntilFinished) {
        // toSeconds truncates, so adding one rounds up: 4300 ms left gives 4 + 1 = 5.
        activity.secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;
    }

    @Override
    public void onFinish() {
        activity.secondsLeft = 0;
        //App open ad display
        MyApplication application = (MyApplication) activity.getApplication();
        application.appOpenAdManager.showAdIfAvailable(activity, new AdShowCallback());
        if (!activity.timerDone) {
            new SplashTimer(activity).start();
        }
    }
}
