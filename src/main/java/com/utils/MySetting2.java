/*
 * A background task that syncs ad settings into preferences and the shared database.
 * doInBackground decodes the stored base64 config, where mainStrkey wins over mainStr, saves url1
 * and the decoded ad_content, then parses ad_content back from preferences. It copies scalar
 * settings with saveIfChanged and rebuilds the myBanner and myInterstitial tables from the listed
 * entries whose packages are not installed. Each stage has its own try block, so one failing stage
 * does not stop the later ones.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdUtils;
import ads.InterstitialManager;

public class MySetting2 extends AsyncTask
{
    public Context context;
    public SharedPreferences prefs;

    public MySetting2(Context context)
    {
        this.context = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Compares the stored value, which defaults to the InterstitialManager field of the same name,
     * with the JSON value. It always writes the JSON value when present, and returns true only if
     * the two were equal. Any error during the comparison makes it return false.
     */
    public final boolean saveIfChanged(JSONObject json_data, String name, boolean isString)
    {
        boolean same;

        try
        {
            if (isString)
            {
                String tmpOld = prefs.getString(name, String.valueOf(InterstitialManager.class.getField(name)));
                String tmpNew = json_data.getString(name);
                same = tmpOld.equals(tmpNew);
            }
            else
            {
                // The int default is read by reflection from a new InterstitialManager; a missing
                // field throws here, but the write below still runs.
                int tmpOld = prefs.getInt(name, InterstitialManager.class.getField(name).getInt(new InterstitialManager()));
                int tmpNew = json_data.getInt(name);
                same = (tmpOld == tmpNew);
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
            same = false;
        }

        try
        {
            if (isString)
            {
                prefs.edit().putString(name, json_data.getString(name)).commit();
            }
            else
            {
                // The value is read as a string and parsed, so both 3 and "3" in the JSON are
                // stored as the int 3.
                int tmpNew = Integer.parseInt(json_data.getString(name));
                prefs.edit().putInt(name, tmpNew).commit();
            }
        }
        catch (Exception err)
        {
        }

        return same;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        prefs.getBoolean("firstRunA", true);
    }

    @Override
    public String doInBackground(Object[] params)
    {
        new String(Base64.decode("aHR0cDovLzE3Ni4zMS42OC4zMS92L2Jhcm9zaC9yZWRuZXQvdi5waHA", Base64.DEFAULT));

        String mainStr = "";

        try
        {
            // The stored config is base64 text, which is decoded to a JSON string.
            mainStr = prefs.getString("mainStr", "");

            mainStr = mainStr.trim();
            if (!mainStr.equals(""))
            {
                mainStr = new String(Base64.decode(mainStr.trim(), Base64.DEFAULT), "UTF-8").trim();
            }

            String mainStrKey = prefs.getString("mainStrkey", "");

            // A non-empty mainStrkey replaces whatever mainStr held.
            if (!mainStrKey.equals(""))
            {
                mainStr = mainStrKey.trim();
                mainStr = new String(Base64.decode(mainStr.trim(), Base64.DEFAULT), "UTF-8").trim();
            }
        }
        catch (Exception err)
        {
        }

        try
        {
            JSONObject json = null;

            if (!mainStr.equals(""))
            {
                json = new JSONObject(mainStr);
            }

            String url = json.getString("url1");
            String content_encrypt = json.getString("ad_content");

            prefs.edit().putString("url1", url).commit();

            content_encrypt = content_encrypt.trim();
            // ad_content is itself base64 inside the config, and the decoded JSON text is what
            // gets stored.
            content_encrypt = new String(Base64.decode(content_encrypt.trim(), Base64.DEFAULT), "UTF-8").trim();

            prefs.edit().putString("ad_content", content_encrypt).commit();
        }
        catch (Exception err)
        {
        }

        JSONObject json_data = null;

        // It is read back from preferences, so the last saved content is still used when the step
        // above fails.
        String ad_content = prefs.getString("ad_content", "");

        try
        {
            ad_content = ad_content.trim();
            json_data = new JSONObject(ad_content);
        }
        catch (Exception err)
        {
        }

        try
        {
            // If json_data is null, each call fails inside its own try blocks and nothing is
            // written.
            saveIfChanged(json_data, "V_", true);
            saveIfChanged(json_data, "V_pn_", true);
            saveIfChanged(json_data, "V_pn_check", true);

            saveIfChanged(json_data, "V_force", false);
            saveIfChanged(json_data, "V_again", false);
        }
        catch (Exception err)
        {
        }

        try
        {
            JSONArray json_array;

            saveIfChanged(json_data, "RandomBanner", false);

            // A missing myBanner array throws before the DELETE, so the existing rows are kept.
            json_array = json_data.getJSONArray("myBanner");

            // The table is emptied and then refilled; an error partway through leaves only the
            // rows inserted so far.
            MyApplication.database.execSQL("DELETE from myBanner;");

            for (int i = 0; i < json_array.length(); i++)
            {
                JSONObject item = json_array.getJSONObject(i);

                String id = item.getString("id");
                String pn = item.getString("pn");
                String imgUrl = item.getString("imgUrl");
                String pn_ = item.getString("pn_");
                String pn_check = item.getString("pn_check");

                // Only packages that AdUtils reports as not installed are stored, so banners skip
                // apps already on the device.
                if (AdUtils.isAppNotInstalled(context, pn))
                {
                    // This positional insert assumes the table's column order is id, pn, imgUrl,
                    // pn_, pn_check.
                    String sql = "INSERT INTO myBanner VALUES(?,?,?,?,?);";

                    MyApplication.database.execSQL(sql, new Object[]{id, pn, imgUrl, pn_, pn_check});
                }
            }
        }
        catch (Exception err)
        {
        }

        try
        {
            JSONArray json_array;

            // These two settings are saved even when the myInterstitial array is missing.
            saveIfChanged(json_data, "NumInterstitial", false);
            saveIfChanged(json_data, "RandomInterstitial", false);

            json_array = json_data.getJSONArray("myInterstitial");

            MyApplication.database.execSQL("DELETE from myInterstitial;");
            for (int i = 0; i < json_array.length(); i++)
            {
                JSONObject item = json_array.getJSONObject(i);

                String id = item.getString("id");
                String pn = item.getString("pn");
                String imgUrl = item.getString("imgUrl");
                String pn_ = item.getString("pn_");
                String pn_check = item.getString("pn_check");
                String title = item.getString("title");
                String content = item.getString("content");
                String btnOK = item.getString("btnOK");
                String btnCancel = item.getString("btnCancel");

                if (AdUtils.isAppNotInstalled(context, pn))
                {
                    // The nine values must follow the table's column order, from id through
                    // btnCancel.
                    String sql = "INSERT INTO myInterstitial VALUES(?,?,?,?,?,?,?,?,?);";

                    MyApplication.database.execSQL(sql,
                            new Object[]{id, pn, imgUrl, pn_, pn_check, title, content, btnOK, btnCancel});
                }
            }
        }
        catch (Exception err)
        {
        }

        // Returns "ok" no matter which stages failed.
        return "ok";
    }
}
