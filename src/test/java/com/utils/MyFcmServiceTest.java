/*
 * Feeds MyFcmService push messages, each one JSON object under the data key my_fcm_array, and
 * checks the outcome by type. Type 0 opens the store at once, type 1 posts a notification whose
 * tap opens MyActivity with the same fields, and type 2 opens the dialog screen directly. The
 * second test covers the skips: an installed target app, InApp "1", and a repeated oldAd "1"
 * message.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFcmServiceTest extends AppTest {

    private void push(String type, String app, String inApp, String oldAd) throws Exception {
        JSONObject message = new JSONObject().put("InApp", inApp).put("oldAd", oldAd).put("type", type)
                .put("pn", "market://details?id=" + app).put("pn_", "").put("pn_check", "0")
                .put("ticker", "New").put("title", "Try " + app).put("content", "An app")
                .put("btnOK", "Get").put("btnCancel", "No");
        Bundle data = new Bundle();
        data.putString("my_fcm_array", message.toString());
        // The service is created through its lifecycle, then given the message as the messaging
        // SDK would hand it over on arrival.
        Robolectric.buildService(MyFcmService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushMessagesOpenTheStorePostANotificationOrOpenTheDialog() throws Exception {
        push("0", "a.app", "0", "0");
        assertEquals("market://details?id=a.app", nextActivity().getDataString());

        push("1", "b.app", "0", "0");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The type 0 push before this one starts an activity rather than posting, so this
        // notification is the first in the list.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Try b.app", shadowOf(posted).getContentTitle().toString());
        // The PendingIntent's saved Intent is what a tap on the notification would start.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MyActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("type"));
        assertEquals("market://details?id=b.app", tap.getStringExtra("pn"));

        push("2", "c.app", "0", "0");
        Intent dialog = nextActivity();
        assertEquals("2", dialog.getStringExtra("type"));
        assertEquals("Try c.app", dialog.getStringExtra("title"));
    }

    @Test
    public void installedAppsInAppMessagesAndRepeatedOldAdsAreSkipped() throws Exception {
        install("installed.app");
        push("0", "installed.app", "0", "0");
        push("0", "d.app", "1", "0");
        // Neither the installed target nor the InApp 1 message started anything, so the queue is
        // still empty after both.
        assertNull(nextActivity());

        push("0", "e.app", "0", "1");
        // The first oldAd 1 message still opens the store. Popping its Intent leaves the check
        // below to see only the repeat.
        nextActivity();
        push("0", "e.app", "0", "1");
        assertNull(nextActivity());
    }
}
