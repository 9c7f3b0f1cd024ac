package com.utils;

/**
 * What the house banner's page calls as "myad" when it is tapped.
 */
public interface MyJavascriptInterface
{
    void onClick(String pn, String pn_, String pn_check);
}
