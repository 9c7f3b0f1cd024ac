/*
 * After a successful task, copies three Firebase Remote Config strings into default preferences.
 * If the task failed, nothing changes.
 */
package ads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.utils.MyApplication;

import java.util.Locale;

public final class RemoteConfigListener implements OnCompleteListener<Boolean> {
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);

            try {
                String value = remoteConfig.getString("rednet");
                // A blank remote value never overwrites the stored one, so the last non-blank
                // value is kept.
                if (!value.trim().equals("")) {
                    sharedPreferences.edit().putString("mainStr", value).commit();
                }
            } catch (Exception ignored) {
            }

            try {
                // The key gets the device language as a suffix, so "en" reads "redneten". A
                // language without its own key yields an empty value, which is skipped.
                String language = Locale.getDefault().getLanguage();
                String value2 = remoteConfig.getString("rednet" + language);
                if (!value2.trim().equals("")) {
                    sharedPreferences.edit().putString("mainStrkey", value2).commit();
                }
            } catch (Exception ignored) {
            }

            // Each value is in its own try block, so one failure does not stop the others.
            try {
                String value3 = remoteConfig.getString("rednet2");
                if (!value3.trim().equals("")) {
                    sharedPreferences.edit().putString("telStr", value3).commit();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
