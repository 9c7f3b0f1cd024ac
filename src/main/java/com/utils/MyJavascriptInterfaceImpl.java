/*
 * A bridge exposed to the banner page's script under the name myad, whose onClick passes the three
 * values with the stored context to AdUtils.openStore; the @JavascriptInterface mark is what lets
 * page script call it.
 */
package com.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

import ads.AdUtils;

public class MyJavascriptInterfaceImpl implements MyJavascriptInterface
{
    private Context context;

    public MyJavascriptInterfaceImpl(Context context)
    {
        this.context = context;
    }

    @Override
    @JavascriptInterface
    public void onClick(String pn, String pn_, String pn_check)
    {
        AdUtils.openStore(this.context, pn, pn_, pn_check);
    }
}
