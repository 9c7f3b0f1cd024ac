/*
 * Tests MySetting2, which applies the stored ad configuration. The config is base64 JSON holding
 * url1 and ad_content, itself base64 JSON with version, store and count settings plus banner and
 * interstitial arrays. After the task the settings must be in the default preferences and the
 * arrays in the myBanner and myInterstitial tables. Apps already installed are left out, and the
 * language-keyed copy is used over the main one.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MySetting2Test extends AppTest {

    private static String base64(Object json) {
        // NO_WRAP keeps the encoding on a single line for storage as one preferences string.
        return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
    }

    private static JSONObject ad(String id, String app) throws Exception {
        return new JSONObject().put("id", id).put("pn", "market://details?id=" + app).put("imgUrl", app + ".png")
                .put("pn_", "g").put("pn_check", "0").put("title", "Try " + app).put("content", "").put("btnOK", "Get").put("btnCancel", "");
    }

    private static String config(String version, String app) throws Exception {
        JSONObject content = new JSONObject()
                .put("V_", version).put("V_pn_", "g").put("V_pn_check", "0").put("V_force", 1).put("V_again", 1)
                .put("RandomBanner", 1).put("NumInterstitial", 3).put("RandomInterstitial", 0)
                .put("myBanner", new JSONArray().put(ad("1", app)).put(ad("2", "installed.app")))
                .put("myInterstitial", new JSONArray().put(ad("1", app)));
        // ad_content is base64 inside JSON that is base64 again, so the content is encoded twice.
        return base64(new JSONObject().put("url1", "https://ads.example/").put("ad_content", base64(content)));
    }

    private static String rows(String table, String column) {
        StringBuilder values = new StringBuilder();
        // Ordered by id for a stable result. A semicolon follows every value, so an empty table
        // gives "" and one row gives "value;".
        Cursor cursor = MyApplication.database.rawQuery("SELECT * FROM " + table + " ORDER BY id", null);
        while (cursor.moveToNext()) values.append(cursor.getString(cursor.getColumnIndex(column))).append(';');
        cursor.close();
        return values.toString();
    }

    @Test
    public void syncStoresTheAdConfigAndLeavesOutInstalledApps() throws Exception {
        install("installed.app");
        prefs.edit().putString("mainStr", config("42", "some.app")).commit();
        // A stale row with id 9 is put in first. Its absence afterwards shows the sync replaces
        // the table contents rather than adding to them.
        MyApplication.database.execSQL("INSERT INTO myBanner VALUES(?,?,?,?,?)", new Object[]{"9", "old", "old", "g", "0"});

        // get() blocks until the task's background result is ready, so the checks below see its
        // writes.
        new MySetting2(app).execute("").get();

        assertEquals("https://ads.example/", prefs.getString("url1", null));
        assertEquals("42", prefs.getString("V_", null));
        assertEquals("g", prefs.getString("V_pn_", null));
        assertEquals(1, prefs.getInt("V_force", 0));
        assertEquals(1, prefs.getInt("V_again", 0));
        assertEquals(1, prefs.getInt("RandomBanner", 0));
        assertEquals(3, prefs.getInt("NumInterstitial", 0));
        // One value only: the installed.app banner was left out and row 9 is gone.
        assertEquals("some.app.png;", rows("myBanner", "imgUrl"));
        assertEquals("Try some.app;", rows("myInterstitial", "title"));
    }

    @Test
    public void theLanguageKeyedConfigWinsOverTheMainOne() throws Exception {
        // mainStrkey carries version 43 and other.app. The checks below show it is applied in
        // place of mainStr's version 42.
        prefs.edit().putString("mainStr", config("42", "some.app")).putString("mainStrkey", config("43", "other.app")).commit();

        new MySetting2(app).execute("").get();

        assertEquals("43", prefs.getString("V_", null));
        assertEquals("market://details?id=other.app;", rows("myInterstitial", "pn"));
    }
}
