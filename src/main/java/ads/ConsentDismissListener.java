package ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.utils.AdLoader2;

/**
 * Passes the consent form's dismissal error, or null, to the callback given at construction.
 */
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final AdLoader2.AdConsentCallback target;

    public ConsentDismissListener(AdLoader2.AdConsentCallback callback) {
        this.target = callback;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        this.target.onConsentGatheringComplete(formError);
    }
}
