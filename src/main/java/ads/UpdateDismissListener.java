package ads;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Update dialog button handler that dismisses the dialog and commits showupdate as false to the
 * given preferences.
 */
public final class UpdateDismissListener implements DialogInterface.OnClickListener {
    public final SharedPreferences preferences;

    public UpdateDismissListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface alertDialog, int n) {
        alertDialog.dismiss();
        this.preferences.edit().putBoolean("showupdate", false).commit();
    }
}
