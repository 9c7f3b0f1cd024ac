/*
 * Handles push messages whose my_fcm_array data holds a JSON object describing an app to promote.
 * processMessage acts only when the pn package is not installed and the message's InApp value is
 * not "1". By type, "0" opens the store, "1" shows a notification and "2" opens the dialog
 * activity. Every fired package is appended to the comma-separated OldAds preference, so a later
 * message marked oldAd for the same package is skipped.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import ads.AdUtils;

public class MyFcmService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        try
        {
            // A message without this key throws here and is silently ignored.
            processMessage(this, remoteMessage.getData().get("my_fcm_array").toString());
        }
        catch (Exception err)
        {
        }

        super.onMessageReceived(remoteMessage);
    }

    public static void processMessage(Context context, String my_fcm_array)
    {
        boolean InApp = false;
        boolean oldAd = false;

        String type = "0";
        String pn = "";
        String pn_ = "";
        String pn_check = "1";

        // If parsing fails partway, the defaults stay in place, and an empty pn stops all
        // processing below.
        try
        {
            JSONObject json_data = new JSONObject(my_fcm_array);

            InApp = (json_data.getString("InApp").equals("1"));
            oldAd = (json_data.getString("oldAd").equals("1"));

            type = json_data.getString("type");
            pn = json_data.getString("pn");
            pn_ = json_data.getString("pn_");
            pn_check = json_data.getString("pn_check");
        }
        catch (Exception err)
        {
        }

        // The flag is inverted: a message with InApp "1" ends up false and triggers nothing, while
        // any other value, or a missing one, allows action.
        InApp = !InApp;

        boolean firedAd = true;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String OldAds = prefs.getString("OldAds", "");

        if (oldAd)
        {
            // The leading comma makes only whole entries match: with OldAds "a,b," the check looks
            // for ",b," in ",a,b,".
            if (("," + OldAds).contains("," + pn + ","))
            {
                firedAd = false;
            }
        }

        try
        {
            if (!pn.equals(""))
            {
                if (AdUtils.isAppNotInstalled(context, pn))
                {
                    if (InApp)
                    {
                        if (firedAd)
                        {
                            if (type.equals("0"))
                            {
                                AdUtils.openStore(context, pn, pn_, pn_check);
                            }
                            else if (type.equals("1"))
                            {
                                AdUtils.showNotification(context, my_fcm_array, pn, pn_, pn_check);
                            }
                            else if (type.equals("2"))
                            {
                                AdUtils.showDialogActivity(context, my_fcm_array, pn, pn_, pn_check);
                            }

                            // Recorded after any firing, even for an unknown type, so a later
                            // oldAd message for the same package is skipped.
                            prefs.edit().putString("OldAds", OldAds + pn + ",").commit();
                        }
                    }
                }
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }
}
