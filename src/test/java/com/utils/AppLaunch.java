/*
 * Plays out one cold start. The launcher activity named in the manifest is built, and main-looper
 * time lets the splash finish. The activity that the splash started is then built from its own
 * Intent, and its title, status text and open alert dialogs are printed. Both class names come
 * from Intents, so the run follows whatever the manifest and the splash choose.
 */
package com.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.karastm.rednet.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start (README): plays the Android host's part for one launch and prints what the main screen
 * shows. It asserts nothing; it is not a test, and the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the process lifecycle provider, so foreground and background events reach the app
        // as on a device.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> splashClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(splashClass, launcher).setup();
        // SplashActivityTest shows the hand-off happens just after five seconds of looper time, so
        // seven leaves margin. With less time, next would be null and the following line would
        // throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        Intent next = shadowOf(app).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs work the main screen posted during set-up before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("screen: " + main.getClass().getSimpleName());
        System.out.println("title: " + main.getTitle());
        System.out.println("status: " + ((TextView) main.findViewById(R.id.TextView4)).getText());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle());
                System.out.println("  " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }
}
