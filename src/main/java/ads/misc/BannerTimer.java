package ads.misc;

import android.os.CountDownTimer;

import com.utils.MyAdView;
import com.utils.activities.MainActivity2;

/**
 * Puts the house banner into the main screen once the wait is over, by which time the ad-config
 * sync has filled myBanner.
 */
public final class BannerTimer extends CountDownTimer {
    public final MainActivity2 activity;

    public BannerTimer(MainActivity2 activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }

    @Override
    public final void onFinish() {
        activity.adContainer.addView(new MyAdView(activity));
    }
}
