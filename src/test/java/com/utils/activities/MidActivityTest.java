/*
 * Tests MidActivity with the connection flag set directly on MyApplication. While connected, it
 * ignores back and stops the VPN when the user leaves; while disconnected, it finishes at once.
 */
package com.utils.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.karastm.rednet.vpn.R;
import com.utils.AppTest;
import com.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MidActivityTest extends AppTest {

    @Test
    public void leavingBeforeTheButtonStopsTheVpnAndBackDoesNothing() {
        MyApplication.vpnConnected = true;
        Robolectric.buildActivity(MainActivity2.class).setup();
        ActivityController<MidActivity> mid = Robolectric.buildActivity(MidActivity.class).setup();

        mid.get().onBackPressed();
        assertFalse(mid.get().isFinishing());

        // userLeaving delivers onUserLeaveHint, as pressing Home would. The expected response is a
        // stop toast, SERVICE_COMMAND 2 and finishing.
        mid.userLeaving();
        assertEquals(app.getString(R.string.toast_services_stop), ShadowToast.getTextOfLatestToast());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(2, stop.getIntExtra("SERVICE_COMMAND", 0));
        assertTrue(mid.get().isFinishing());
    }

    @Test
    public void openedWhileDisconnectedItClosesAtOnce() {
        MidActivity mid = Robolectric.buildActivity(MidActivity.class).setup().get();
        assertTrue(mid.isFinishing());
        // No service is started when the screen closes this way.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
