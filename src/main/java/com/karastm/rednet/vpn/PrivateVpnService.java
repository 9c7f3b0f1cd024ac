/*
 * Owns at most one tunnel descriptor and mirrors it in MyApplication.vpnConnected. onStartCommand
 * sends command 1 to connect, which builds the interface once and sets the flag, and command 2 to
 * disconnect plus stopSelf. onDestroy also disconnects, so the flag and descriptor are reset
 * however the service ends. Any other value, including the default 0 for a missing extra, only
 * returns.
 */
package com.karastm.rednet.vpn;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.utils.MyApplication;

import java.net.InetAddress;

/**
 * SERVICE_COMMAND 1 brings the tunnel interface up, 2 closes it and stops the service. The app
 * counts as connected (MyApplication.vpnConnected) while the interface is up.
 */
public class PrivateVpnService extends VpnService {
    public ParcelFileDescriptor vpnInterface;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int command = intent.getIntExtra("SERVICE_COMMAND", 0);
        if (command == 1) {
            connect(intent.getStringExtra("COUNTRY_SELECTED_NAME"));
        } else if (command == 2) {
            disconnect();
            stopSelf();
        }
        // Not sticky: after the system kills the service it is not recreated, and the tunnel stays
        // down until a new command.
        return START_NOT_STICKY;
    }

    public final void connect(String sessionName) {
        try {
            // A repeated command 1 keeps the existing interface instead of building a second one,
            // and only re-derives the flag.
            if (vpnInterface == null) {
                vpnInterface = new Builder()
                        .setSession(sessionName)
                        .addAddress(InetAddress.getByName("10.8.0.2"), 32)
                        .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                        .establish();
            }
            // establish() returns null when the app is not prepared as the VPN, which leaves the
            // flag false. An exception skips this line and leaves the flag as it was.
            MyApplication.vpnConnected = vpnInterface != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void disconnect() {
        // The flag is cleared before closing, so callers read disconnected even when close throws.
        MyApplication.vpnConnected = false;
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        vpnInterface = null;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }
}
