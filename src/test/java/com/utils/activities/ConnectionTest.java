/*
 * Drives the VPN flow under Robolectric. A click on the main screen's power view asks for VPN
 * permission, PrivateVpnService receives SERVICE_COMMAND 1 to connect or 2 to disconnect, and
 * MidActivity then ResultActivity report the outcome. The VpnDevice shadow gives
 * VpnService.Builder.establish a real descriptor so the service can bring a tunnel up. The tests
 * also read state that outlives a single activity: the static MyApplication.vpnConnected flag and
 * MainActivity2.powerAnimation.
 */
package com.utils.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import com.karastm.rednet.vpn.PrivateVpnService;
import com.karastm.rednet.vpn.R;
import com.utils.AppTest;
import com.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;

/**
 * Registered for the whole class, so every PrivateVpnService built here gets its tunnel from
 * VpnDevice.
 */
@Config(shadows = ConnectionTest.VpnDevice.class)
public class ConnectionTest extends AppTest {

    /** The VPN device's answer, which Robolectric has no device for. */
    @Implements(VpnService.Builder.class)
    public static class VpnDevice {
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // Each call creates a new temporary file and opens it read-write. The descriptor stays
            // valid until the service closes it, and the disconnect test sees this as valid()
            // turning false.
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private MainActivity2 main;

    private void openMain() {
        // Granted before setup because, as MainActivity2Test shows, a missing notification
        // permission opens a dialog asking for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
    }

    private String status() {
        return ((TextView) main.findViewById(R.id.TextView4)).getText().toString();
    }

    private Intent command(int expected) {
        // This pops the started-service queue, so each start can be checked only once; a further
        // call sees the next start or null.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PrivateVpnService.class.getName(), service.getComponent().getClassName());
        // A missing extra reads as 0, which matches neither 1, the connect command, nor 2, the
        // disconnect command.
        assertEquals(expected, service.getIntExtra("SERVICE_COMMAND", 0));
        return service;
    }

    private void assertDisconnectedResult() throws Exception {
        assertEquals(main.getString(R.string.disconnected), status());
        assertEquals("power-button2", animationName(MainActivity2.powerAnimation));
        assertEquals(0, MainActivity2.powerAnimation.getFrame());
        Intent result = nextActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("connect", true));
    }

    @Test
    public void connectingAsksPermissionBringsTheTunnelUpAndEndsOnTheConnectedResult() throws Exception {
        openMain();
        main.findViewById(R.id.lottie).performClick();
        ShadowActivity.IntentForResult permission = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled permission result must start no service and must leave the status at
        // disconnected.
        shadowOf(main).receiveResult(permission.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(main.getString(R.string.disconnected), status());

        main.findViewById(R.id.lottie).performClick();
        permission = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, permission.requestCode);
        shadowOf(main).receiveResult(permission.intent, Activity.RESULT_OK, null);

        // The service is built from the exact intent the activity sent, so it runs with command 1;
        // startCommand passes flags 0 and startId 1.
        ServiceController<PrivateVpnService> vpn = Robolectric.buildService(PrivateVpnService.class, command(1)).create().startCommand(0, 1);
        assertTrue(vpn.get().vpnInterface.getFileDescriptor().valid());
        assertTrue(MyApplication.vpnConnected);
        idle(1000);
        assertEquals(main.getString(R.string.connected), status());

        Intent midIntent = nextActivity();
        assertEquals(MidActivity.class.getName(), midIntent.getComponent().getClassName());
        MidActivity mid = Robolectric.buildActivity(MidActivity.class, midIntent).setup().get();
        // Timeline from setup: at 0 ms the connect button is hidden, after 2500 ms the status text
        // reads 3, and after 5000 ms the button shows.
        assertEquals(View.GONE, mid.connectButton.getVisibility());
        idle(2500);
        assertEquals("3", mid.statusText.getText().toString());
        idle(2500);
        assertEquals(View.VISIBLE, mid.connectButton.getVisibility());

        mid.connectButton.performClick();
        idle(100);
        Intent result = shadowOf(mid).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("connect", false));
        assertTrue(mid.isFinishing());
        vpn.destroy();
    }

    @Test
    public void noConnectionWithinFifteenSecondsStopsTheVpnAndShowsTheFailure() throws Exception {
        // A null prepare result means VPN permission is already granted, so the click starts the
        // service without a permission screen.
        ShadowVpnService.setPrepareResult(null);
        openMain();
        main.findViewById(R.id.lottie).performClick();
        // The command is taken from the queue but no service is built from it, so no tunnel ever
        // comes up and the timeout must fire.
        command(1);
        // Trace: at 14000 ms nothing new has started and the status is empty; by 15500 ms the stop
        // command 2 has been sent.
        idle(14000);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("", status());

        idle(1500);
        command(2);
        assertDisconnectedResult();
    }

    @Test
    public void disconnectingClosesTheTunnelAndShowsDisconnected() throws Exception {
        // The tunnel is up before the main screen opens, so the click is expected to send the
        // disconnect command.
        ServiceController<PrivateVpnService> vpn = Robolectric.buildService(PrivateVpnService.class,
                new Intent().putExtra("SERVICE_COMMAND", 1)).create().startCommand(0, 1);
        ParcelFileDescriptor tunnel = vpn.get().vpnInterface;
        openMain();
        main.findViewById(R.id.lottie).performClick();

        // The same controller receives the stop intent as startId 2, so the service that opened
        // the tunnel is the one that handles it.
        vpn.withIntent(command(2)).startCommand(0, 2);
        assertFalse(tunnel.getFileDescriptor().valid());
        assertFalse(MyApplication.vpnConnected);
        assertDisconnectedResult();

        // A false connect extra shows the text Disconnected! with the failed animation.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("connect", false)).setup().get();
        assertEquals("Disconnected!", ((TextView) result.findViewById(R.id.TextView10)).getText().toString());
        assertEquals("failed", animationName(result.findViewById(R.id.LottieAnimation)));
    }
}
