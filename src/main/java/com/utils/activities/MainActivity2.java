/*
 * Runs the main VPN screen. A tap on the power animation goes through ConnectClickListener to
 * toggleConnection, which either stops the VPN and resets the screen, or asks for VPN consent with
 * request code 1 and then sends the start command to PrivateVpnService along with a
 * ConnectTimeoutTimer. The service is driven by intents carrying a SERVICE_COMMAND extra, 1 to
 * start and 2 to stop. onCreate wires the views, starts a banner timer and the rating prompt, then
 * may show an update dialog, a one-time notice for Farsi locales and a notification permission
 * prompt, driven by values in default shared preferences.
 */
package com.utils.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.karastm.rednet.vpn.PrivateVpnService;
import com.karastm.rednet.vpn.R;
import com.utils.MyApplication;

import hotchemi.android.rate.AppRate;

import java.util.Locale;

import ads.DialogDismissListener;
import ads.InterstitialManager;
import ads.MarketClickListener;
import ads.UpdateDismissListener;

import ads.misc.BannerTimer;
import ads.misc.ConnectTimeoutTimer;
import ads.misc.PermissionRequestListener;

public class MainActivity2 extends AppCompatActivity {
    /**
     * Static so timers and listeners outside this instance can switch or reset the animation; it
     * holds the view of the most recently created screen.
     */
    public static LottieAnimationView powerAnimation;
    public TextView statusText;
    public FrameLayout adContainer;

    public final void toggleConnection() {
        // While connected this tap disconnects; otherwise it starts a connection.
        if (MyApplication.vpnConnected) {
            // The shared flag is cleared before the stop command, so code that reads it sees the
            // disconnected state at once.
            MyApplication.vpnConnected = false;
            stopVpn();
            prepareResult();
            // The interstitial carries action code 400, the disconnect path.
            InterstitialManager.showInterstitial(400);
        } else {
            statusText.setText("");
            // VpnService.prepare returns null once the user has approved this app as a VPN, so the
            // service can start at once; otherwise the system consent screen opens and
            // onActivityResult continues.
            Intent intent = VpnService.prepare(MainActivity2.this);
            if (intent != null) {
                startActivityForResult(intent, 1);
            } else
                startVpn();

            // The connecting animation starts at once, whether or not the consent screen is
            // showing.
            powerAnimation.setAnimation("power-button.json");
            powerAnimation.playAnimation();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so ConnectClickListener and MidActivity can reach this instance.
        MyApplication.mainActivity = this;

        String c = new String(Base64.decode("Y29tLmthcmFzdG0ucmVkbmV0LnZwbg", Base64.DEFAULT));
        if (!getPackageName().equals(c)) {
            Button ssss = findViewById(R.id.button1);
            ssss.setText("hghfs6V");
        }

        setContentView(R.layout.activity_main2);

        statusText = findViewById(R.id.TextView4);
        adContainer = findViewById(R.id.FrameLayoutAd);
        powerAnimation = findViewById(R.id.lottie);
        powerAnimation.setOnClickListener(new ConnectClickListener());
        new BannerTimer(MainActivity2.this, 12000).start();

        //Ask about our app
        try {
            // The rate dialog can appear from the first install day once the app has been launched
            // ten times, with the reminder interval set to 4; any exception from the library is
            // logged and ignored.
            AppRate.with(this)
                    .setInstallDays(0)
                    .setLaunchTimes(10)
                    .setRemindInterval(4)
                    .setShowLaterButton(true)
                    .monitor();

            AppRate.showRateDialogIfMeetsConditions(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Update settings: V_ is the advertised version, V_pn_ and V_pn_check go to the market
        // listener, a non-zero V_force makes the dialog mandatory and V_again of 1 adds a
        // show-again button.
        String V_ = sharedPref.getString("V_", "0");
        String V_pn_ = sharedPref.getString("V_pn_", "g");
        String V_pn_check = sharedPref.getString("V_pn_check", "0");
        int V_force = sharedPref.getInt("V_force", 0);
        int V_again = sharedPref.getInt("V_again", 0);


        V_ = V_.trim();
        V_pn_ = V_pn_.trim();

        String pn = getPackageName();
        // Stays 0 if the package lookup fails, so any positive numeric V_ then counts as newer.
        int versionCode = 0;
        // installed version code
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(pn, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }

        //check for a new version
        boolean newVersion;
        try {
            // A "p_" prefix always counts as new; otherwise V_ must parse as an int above the
            // installed code. For example V_ "57" against code 52 is new, while a non-numeric V_
            // throws and counts as not new.
            newVersion = V_.startsWith("p_") || Integer.parseInt(V_) > versionCode;
        } catch (Exception e) {
            newVersion = false;
        }
        if (newVersion) {
            // The dialog is skipped only when V_again is 1 and showupdate has been turned off; for
            // any other V_again value showupdate is ignored.
            if (!(V_again == 1 && (!sharedPref.getBoolean("showupdate", true)))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                builder.setTitle(getString(R.string.strUpdate));
                builder.setMessage(getString(R.string.strNewUpdate));
                // With a non-zero V_force there is no cancel button and back or outside taps do
                // not dismiss it, so only the update button or the show-again button closes it.
                builder.setCancelable(V_force == 0);

                if (V_force == 0) builder.setNegativeButton(getString(R.string.strCancel), new DialogDismissListener());
                if (V_again == 1) builder.setNeutralButton(getString(R.string.strShowAgain), new UpdateDismissListener(sharedPref));

                builder.setPositiveButton(getString(R.string.strUpdate), new MarketClickListener(MainActivity2.this, V_, V_pn_, V_pn_check));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }


        //Show a connection notice to users who speak Farsi
        String language = Locale.getDefault().getLanguage();
        // Lowercasing with a fixed locale keeps the comparison independent of device casing rules;
        // ShowV is cleared after the first showing, so the notice appears once.
        if (sharedPref.getBoolean("ShowV", true) && (language.toLowerCase(Locale.US).equals("fa"))) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                builder.setTitle(getString(R.string.app_name) + " version " + getAppVersion())
                        .setMessage("بدلیل اختلالات در شبکه اینترنت ایران درصورتیکه بعد از کلیک وی پی ان متصل نشد ، بار دیگر امتحان کنید.")
                        .setCancelable(true).setPositiveButton("متوجه شدم.", null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // commit writes synchronously, so the flag is stored before onCreate goes on.
                sharedPref.edit().putBoolean("ShowV", false).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The initial animation mirrors the connection flag, using power-button while connected.
        if (MyApplication.vpnConnected)
            powerAnimation.setAnimation("power-button.json");
        else
            powerAnimation.setAnimation("power-button2.json");

        // Make sure that we have the Notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS exists only from API 33; the dialog explains first and
            // PermissionRequestListener handles the OK tap.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                //Ask for notification permission
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                    builder.setTitle(getString(R.string.app_name) + " version " + getAppVersion())
                            .setMessage("Notification is required to make the vpn stable.Please allow the permission.")
                            .setCancelable(true)
                            .setPositiveButton("OK", new PermissionRequestListener(MainActivity2.this));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns versionName for the dialog titles, or "1.0" when the package lookup throws.
     */
    public final String getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "1.0";
        }
    }


    public final void startVpn() {
        Intent svc = new Intent(this, PrivateVpnService.class);
        // Command 1 starts the tunnel; the country name is fixed, so the service always receives
        // the same server label.
        svc.putExtra("SERVICE_COMMAND", 1);
        svc.putExtra("COUNTRY_SELECTED_NAME", "Fast Server");
        startService(svc);
        // The timeout timer is created with 15000 right after the start command is sent.
        new ConnectTimeoutTimer(MainActivity2.this, 15000).start();
    }

    public final void stopVpn() {
        Intent service = new Intent(this, PrivateVpnService.class);
        // Command 2 stops the tunnel; the same name extra is sent as with the start command.
        service.putExtra("SERVICE_COMMAND", 2);
        service.putExtra("COUNTRY_SELECTED_NAME", "Fast Server");
        startService(service);
    }

    /**
     * Action 10, after the connect interstitial: shows the connected state and opens MidActivity.
     */
    public final void finishAdFlow() {
        statusText.setText(getResources().getString(R.string.connected));
        startActivity(new Intent(this, MidActivity.class));
    }

    /**
     * Shows the disconnected state: on a tap, and as action 400 before the disconnected
     * ResultActivity, since the timeout path has not set it.
     */
    public final void prepareResult() {
        // Switching the asset, cancelling and jumping to frame 0 leaves the idle button drawn
        // still at its first frame.
        powerAnimation.setAnimation("power-button2.json");
        powerAnimation.cancelAnimation();
        powerAnimation.setFrame(0);
        statusText.setText(getResources().getString(R.string.disconnected));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the VPN consent request sent from toggleConnection. A refusal leaves
        // the VPN off and the screen disconnected.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK)
                startVpn();
            else
                prepareResult();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_rate) {
            // The store app link is tried first; when no app can handle it, the web store page
            // opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (itemId == R.id.menu_share) {
            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);
            // Shares a plain-text message with the store link through any app that accepts plain
            // text.
            myIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            myIntent.setType("text/plain");
            startActivity(myIntent);
        } else if (itemId == R.id.menu_about) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                builder.setTitle(getString(R.string.app_name) + " version " + getAppVersion())
                        .setMessage("Demo Publisher")
                        .setCancelable(true).setPositiveButton(getString(R.string.strOK), null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId == R.id.menu_more) {
            // Same store-first, web-fallback pattern as the rate item, here searching the
            // publisher's listings.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Demo Publisher"));
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=pub:" + "Demo Publisher")));
            }
        }
        // Every branch falls through to super, so its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }
}
