package ads.misc;

import android.os.CountDownTimer;
import android.view.View;

import com.utils.activities.MidActivity;

import java.util.concurrent.TimeUnit;

/**
 * Five-second countdown shown in MidActivity's status text while the interstitial loads; at the end
 * the button appears.
 */
public final class MidCountdownTimer extends CountDownTimer {
    public final MidActivity activity;

    public MidCountdownTimer(MidActivity activity) {
        super(5000, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // rounded up as in SplashCountdown: 4300 ms left shows 5
        activity.statusText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
    }

    @Override
    public void onFinish() {
        activity.statusText.setText("0");
        activity.connectButton.setVisibility(View.VISIBLE);
    }
}
