/*
 * Splash wait capped at 6,000,000 ms (100 minutes) and checked every second. It leaves on the
 * first tick where no ad is showing and consent is ready.
 */
package ads;

import android.os.CountDownTimer;

import com.utils.MyApplication;
import com.utils.SplashActivity;

public final class SplashTimer extends CountDownTimer {
    public final SplashActivity activity;

    public SplashTimer(SplashActivity activity) {
        super(6000000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (!MyApplication.adShowing && this.activity.consentHelper.isReady()) {
            // Cancelling first stops a later natural finish from opening the main activity a
            // second time.
            this.cancel();
            this.onFinish();
        }
    }

    @Override
    public final void onFinish() {
        MyApplication.splashActivity.openMainActivity();
    }
}
