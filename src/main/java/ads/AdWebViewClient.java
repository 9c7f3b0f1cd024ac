/*
 * Shows or hides a web banner once its page loads. Only a page titled "MyTITLE" makes the view
 * visible, and each such display advances the BannerId counter in default preferences.
 */
package ads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.utils.MyAdView;

public final class AdWebViewClient extends WebViewClient {
    public final MyAdView adView;

    public AdWebViewClient(MyAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        boolean showAd;
        super.onPageFinished(view, url);
        // Loading about:blank leaves the visibility unchanged.
        if (url.equals("about:blank")) {
            return;
        }
        String adTitle = this.adView.getTitle();
        showAd = adTitle != null && adTitle.equals("MyTITLE");
        if (showAd) {
            this.adView.setVisibility(View.VISIBLE);
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.adView.getContext());
                int ix = preferences.getInt("BannerId", 0);
                // Failures while writing the counter are ignored and do not undo the visibility
                // change.
                preferences.edit().putInt("BannerId", ix + 1).commit();
            } catch (Exception ignored) {
            }
        } else {
            this.adView.setVisibility(View.GONE);
        }
    }
}
