package ads.misc;

import android.os.CountDownTimer;

import com.utils.MyApplication;
import com.utils.activities.MainActivity2;

import ads.InterstitialManager;

/**
 * Waits for the VPN after a start request. A tick that finds the app connected ends the wait with
 * action 10; running out unconnected stops the VPN and ends with action 400.
 */
public final class ConnectTimeoutTimer extends CountDownTimer {
    public final MainActivity2 activity;

    public ConnectTimeoutTimer(MainActivity2 activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (MyApplication.vpnConnected) {
            this.cancel();
            this.onFinish();
        }
    }

    @Override
    public final void onFinish() {
        if (MyApplication.vpnConnected) {
            InterstitialManager.showInterstitial(10);
        } else {
            activity.stopVpn();
            InterstitialManager.showInterstitial(400);
        }
    }
}
