/*
 * Dialog button handler that opens a store page and then finishes the activity. The link defaults
 * to the app's own market page, but a version starting with "p_" supplies the link after that
 * prefix. store and flag are passed unchanged to AdUtils.openStore.
 */
package ads;

import android.app.Activity;
import android.content.DialogInterface;

public final class MarketClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String version;
    public final String store;
    public final String flag;

    public MarketClickListener(Activity activity, String version, String store, String flag) {
        this.activity = activity;
        this.version = version;
        this.store = store;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String link = "market://details?id=" + activity.getPackageName();
        if (this.version.startsWith("p_")) {
            link = this.version.substring(2);
        }
        AdUtils.openStore(this.activity, link, this.store, this.flag);
        this.activity.finish();
    }
}
