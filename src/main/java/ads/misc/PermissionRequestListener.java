/*
 * Registers as a dialog button listener and, on any click, asks the system through ActivityCompat
 * for the notification permission on behalf of the held main screen.
 */
package ads.misc;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.utils.activities.MainActivity2;

/**
 * OK of the notification-permission dialog: asks the system for POST_NOTIFICATIONS.
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final MainActivity2 activity;

    public PermissionRequestListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is not read, so every button wired to this listener asks. The answer
        // arrives at the activity's onRequestPermissionsResult with request code 2.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
    }
}
