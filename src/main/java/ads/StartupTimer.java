/*
 * Fixed five-second countdown that ignores its ticks and then opens the main activity through
 * MyApplication's splash activity.
 */
package ads;

import android.os.CountDownTimer;

import com.utils.MyApplication;

public final class StartupTimer extends CountDownTimer {
    public StartupTimer() {
        super(5000L, 1000L);
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    public final void onFinish() {
        MyApplication.splashActivity.openMainActivity();
    }
}
