/*
 * Checks the connected result screen: its text and animation follow the connect extra, and the
 * close icon ends the activity.
 */
package com.utils.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.karastm.rednet.vpn.R;
import com.utils.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultActivityTest extends AppTest {

    @Test
    public void theConnectedResultShowsTheLayoutAndTheCloseIconFinishes() throws Exception {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("connect", true)).setup().get();
        assertEquals(result.getString(R.string.connected), ((TextView) result.findViewById(R.id.TextView10)).getText().toString());
        // With connect set to false, the same views show Disconnected! and failed instead, as
        // ConnectionTest checks.
        assertEquals("power-button", animationName(result.findViewById(R.id.LottieAnimation)));

        result.findViewById(R.id.ImageView1).performClick();
        assertTrue(result.isFinishing());
    }
}
