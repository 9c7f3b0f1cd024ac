/*
 * Shows a holding screen after a connection, counting down with MidCountdownTimer and preloading
 * an interstitial that the button shows with action 230. proceedClicked tells leaving through the
 * button apart from leaving the app: going home before proceeding stops the VPN.
 */
package com.utils.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.karastm.rednet.vpn.R;
import com.utils.MyApplication;

import ads.InterstitialManager;

import ads.misc.MidCountdownTimer;

/**
 * Interstitial gate used while connected. Otherwise it closes at once.
 */
public class MidActivity extends Activity {
    @Nullable
    public static MidActivity instance;

    public Button connectButton;
    public LottieAnimationView animation;
    public TextView statusText;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mid);
        instance = this;
        proceedClicked = false;

        if (MyApplication.vpnConnected) {
            InterstitialManager.loadInterstitial(this);

            connectButton = findViewById(R.id.Button1);
            statusText = findViewById(R.id.TextView10);
            animation = findViewById(R.id.LottieAnimation);

            new MidCountdownTimer(MidActivity.this).start();

            connectButton.setOnClickListener(v -> {
                proceedClicked = true;
                InterstitialManager.showInterstitial(230);
            });
        }
        else
        {
            // Set before finishing so onUserLeaveHint does not treat this close as the user
            // leaving.
            proceedClicked = true;
            MidActivity.this.finish();
        }
    }

    public boolean proceedClicked;

    /**
     * Overridden without calling super, so the back key does nothing on this screen.
     */
    @Override
    public final void onBackPressed() {
        //Disable back button
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Acts only before the button was tapped; the toast uses MainActivity2 as its context, so
        // MyApplication.mainActivity must still be set.
        if (!proceedClicked) {
            Toast.makeText(MyApplication.mainActivity, getString(R.string.toast_services_stop), Toast.LENGTH_LONG).show();
            MyApplication.mainActivity.stopVpn();
            MidActivity.this.finish();
        }
    }
}
