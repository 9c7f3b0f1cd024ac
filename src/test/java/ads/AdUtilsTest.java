/*
 * Checks which package, if any, AdUtils.openStore targets for each store code and flag. Also
 * checks that it falls back to the web store page when no app can open the market link.
 */
package ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.utils.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdUtilsTest extends AppTest {

    private String open(String store, String flag) {
        AdUtils.openStore(app, "market://details?id=some.app", store, flag);
        Intent started = nextActivity();
        // Each call becomes one string: the target package, "null" for an Intent without a
        // package, or "nothing" when no activity started. One list then holds every case.
        return started == null ? "nothing" : String.valueOf(started.getPackage());
    }

    @Test
    public void storeCodesAndFlagsChooseWhereTheLinkOpens() {
        install("com.android.vending");
        List<String> opened = new ArrayList<>();
        for (String[] call : new String[][]{{"g", "0"}, {"c", "0"}, {"g", "1"}, {"c", "1"}, {"m", "2"},
                {"g", " "}, {"g", "7"}, {"", "7"}, {"other.store", "0"}}) {
            opened.add(open(call[0], call[1]));
        }
        assertEquals(List.of("com.android.vending", "null", "com.android.vending", "nothing", "null",
                "com.android.vending", "nothing", "null", "null"), opened);
    }

    @Test
    public void aPlayLinkWithNoStoreFallsBackToTheWebStore() {
        onlyBrowserInstalled();
        // With only a browser resolving Intents, starting the market link would throw. The
        // expected Intent is the https details page for the same id.
        AdUtils.openStore(app, "market://details?id=some.app", "g", "2");
        assertEquals("https://play.google.com/store/apps/details?id=some.app", nextActivity().getDataString());
    }
}
