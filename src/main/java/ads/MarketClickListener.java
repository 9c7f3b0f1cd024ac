package ads;

import android.app.Activity;
import android.content.DialogInterface;

public final class MarketClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String pn;
    public final String pnPrefix;
    public final String pnCheck;

    public MarketClickListener(Activity activity, String pn, String pnPrefix, String pnCheck) {
        this.activity = activity;
        this.pn = pn;
        this.pnPrefix = pnPrefix;
        this.pnCheck = pnCheck;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String link = "market://details?id=" + activity.getPackageName();
        if (this.pn.startsWith("p_")) {
            link = this.pn.substring(2);
        }
        AdUtils.openStore(this.activity, link, this.pnPrefix, this.pnCheck);
        // Finishes the activity whether or not the store opened.
        this.activity.finish();
    }
}
