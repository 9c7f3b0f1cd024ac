/*
 * Tests MyActivity, the house-ad screen driven by Intent extras. Type 1 opens the store link at
 * once and finishes. Type 2 fills title, text, picture and buttons from extras: OK opens the store
 * and finishes, Cancel only finishes. An empty cancel text hides that button. Each screen goes
 * through the full lifecycle from an Intent made by houseAd.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.karastm.rednet.vpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class MyActivityTest extends AppTest {

    private static Intent houseAd(String type) {
        // Extras shared by every case: the store link, an empty pn_ and pn_check "0". The type
        // picks the screen's path, and each test adds the rest.
        return new Intent().putExtra("type", type).putExtra("pn", "market://details?id=house.app")
                .putExtra("pn_", "").putExtra("pn_check", "0");
    }

    @Test
    public void typeOneOpensTheStoreAtOnce() {
        MyActivity screen = Robolectric.buildActivity(MyActivity.class, houseAd("1")).setup().get();
        assertEquals("market://details?id=house.app", nextActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void typeTwoShowsTheAdWhoseButtonsOpenTheStoreOrClose() throws Exception {
        File image = new File(app.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8 by 8 PNG in the cache gives the picture a local path to load from.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = houseAd("2").putExtra("title", "Try it").putExtra("content", "An app")
                .putExtra("btnOK", "Get").putExtra("btnCancel", "Later").putExtra("imgUrl", image.getPath());
        MyActivity screen = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
        assertEquals("Try it", ((TextView) screen.findViewById(R.id.TextViewtitle)).getText().toString());
        assertEquals("An app", ((TextView) screen.findViewById(R.id.TextViewContent)).getText().toString());
        ImageView picture = screen.findViewById(R.id.ImageViewMain);
        // The picture loads asynchronously. Up to 300 polls of 10 ms, about three seconds, let the
        // load finish and its posted result run.
        for (int i = 0; i < 300 && picture.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertNotNull(picture.getDrawable());

        Button ok = screen.findViewById(R.id.btnOK);
        assertEquals("Get", ok.getText().toString());
        ok.performClick();
        assertEquals("market://details?id=house.app", nextActivity().getDataString());
        assertTrue(screen.isFinishing());

        // A second screen from the same Intent is needed, since the first is already finishing.
        MyActivity again = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
        again.findViewById(R.id.btnCancel).performClick();
        assertTrue(again.isFinishing());
        // The OK check already popped its Intent, so null here means Cancel started nothing.
        assertNull(nextActivity());
    }

    @Test
    public void anEmptyCancelTextHidesCancel() {
        Intent intent = houseAd("2").putExtra("title", "").putExtra("content", "").putExtra("btnOK", "Get")
                .putExtra("btnCancel", "").putExtra("imgUrl", "");
        MyActivity screen = Robolectric.buildActivity(MyActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btnCancel).getVisibility());
    }
}
