/*
 * A WebView that shows one banner picked from the myBanner table in the shared database. Building
 * the view configures it (hidden, no cache, JavaScript on, a bridge named myad, AdWebViewClient)
 * and then calls loadBanner. loadBanner checks the network, and buildHtml reads a template from
 * the d.ttf asset, picks a row and swaps its placeholder tokens for escaped row values. The page
 * is then loaded as base64 data. When attached, the view is sized to the full screen width by
 * 50dp, and nothing in this file makes it visible again once it is GONE.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Random;

import ads.AdWebViewClient;

public class MyAdView extends WebView
{
    /**
     * The context is kept so later calls can reach assets, preferences and the JavaScript bridge.
     */
    public Context context;

    public MyAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        setupWebView();
    }

    public MyAdView(Context context)
    {
        super(context);

        this.context = context;

        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView()
    {
        try
        {
            clearCache(false);
            setFocusable(false);
            setFocusableInTouchMode(false);
            // The view starts hidden, and loadBanner only ever hides it further when there is
            // nothing to show.
            setVisibility(View.GONE);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            getSettings().setUserAgentString("myad");
            getSettings().setSupportZoom(false);
            getSettings().setBuiltInZoomControls(false);
            getSettings().setJavaScriptEnabled(true);

            // Script in the loaded page reaches MyJavascriptInterfaceImpl.onClick through the
            // global object named myad.
            addJavascriptInterface(new MyJavascriptInterfaceImpl(context), "myad");

            setWebViewClient(new AdWebViewClient(this));

            // The banner is requested as soon as the view is built, from either constructor.
            loadBanner();
        }
        catch (Exception err)
        {
        }
    }

    /**
     * Returns the filled page, or "" when the table has no rows. On any exception it hides and
     * destroys this view, so the view cannot be reused, and returns whatever html held at that
     * point.
     */
    public final String buildHtml()
    {
        String html = "";

        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            int randomBanner;
            int BannerId = prefs.getInt("BannerId", 0);

            // Only a stored value of exactly 1 turns on random picking, and any other value uses
            // BannerId rotation.
            if (prefs.getInt("RandomBanner", 0) == 1)
            {
                randomBanner = 1;
            }
            else
            {
                randomBanner = 0;
            }

            try
            {
                // The whole asset is read with one read sized by available(). If this fails, html
                // stays "", every replace below keeps it "", and loadBanner then hides the view.
                InputStream is = context.getAssets().open("d.ttf");

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);
                is.close();

                html = new String(buffer);
            }
            catch (Exception err)
            {
            }

            String pn;
            String imgUrl;
            String pn_;
            String pn_check;

            int num;
            Cursor cursor;

            cursor = MyApplication.database.rawQuery("select * from myBanner ORDER BY id", null);

            if (cursor.moveToFirst())
            {
                int count = cursor.getCount();

                if (randomBanner == 1)
                {
                    // A random position in the range 0 to count-1, so every stored row can be
                    // picked.
                    num = new Random().nextInt(cursor.getCount());
                }
                else
                {
                    // BannerId wraps around the row count: for example, BannerId 7 with 3 rows
                    // selects position 1.
                    num = BannerId % count;
                }

                cursor.moveToPosition(num);

                pn = cursor.getString(cursor.getColumnIndex("pn"));
                imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                pn_ = cursor.getString(cursor.getColumnIndex("pn_"));
                pn_check = cursor.getString(cursor.getColumnIndex("pn_check"));

                // Each token is the quoted placeholder, and the value is re-wrapped in single
                // quotes after escaping so it cannot close the script string. 'pn' does not match
                // inside 'pn_' because the closing quote is part of the token, so the order of
                // these replaces does not matter.
                html = html.replace("'pn'", "'" + escapeJs(pn) + "'");
                // The image URL is HTML-escaped rather than script-escaped because it replaces the
                // banner.gif token in the markup.
                html = html.replace("banner.gif", escapeHtml(imgUrl));
                html = html.replace("'pn_'", "'" + escapeJs(pn_) + "'");
                html = html.replace("'pn_check'", "'" + escapeJs(pn_check) + "'");
            }
            else
            {
                // no banner stored: nothing to show
                html = "";
            }

            cursor.close();
        }
        catch (Exception err)
        {
            setVisibility(View.GONE);
            destroy();
        }

        return html;
    }

    private static String escapeJs(String value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == '-' || c == ':' || c == '/' || c == ' ')
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities, for example " becomes &quot;, and
     * copies all others unchanged.
     */
    private static String escapeHtml(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        try
        {
            ViewGroup.LayoutParams params = getLayoutParams();

            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            float density = dm.density;

            // The width is the full screen in pixels and the height is 50dp: at density 2.0 that
            // is 100 pixels.
            params.width = getContext().getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (50f * density);
            setMeasuredDimension(params.width, params.height);
            setLayoutParams(params);
        }
        catch (Exception err)
        {

        }
    }

    /**
     * When the device is offline, nothing is loaded and the view keeps its current, normally
     * hidden, state.
     */
    public final void loadBanner()
    {
        try
        {
            // treated as connected when the state cannot be read
            boolean connected = true;

            Context context = getContext();

            try
            {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Having no active network counts as offline; an error while reading the state
                // keeps the default of connected.
                connected = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
            }
            catch (Exception err)
            {
            }


            if (connected)
            {
                String html = buildHtml();
                if (html.equals(""))
                {
                    setVisibility(View.GONE);
                }
                else
                {
                    // The page is passed base64-encoded, so characters such as # or % in the HTML
                    // are not read as URL syntax by loadData.
                    super.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=UTF-8", "base64");
                }
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }
}
