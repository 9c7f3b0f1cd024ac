/*
 * An application class that sets up state shared across the process: a static instance and
 * context, the ad database from AdDatabaseHelper, Firebase, and push-topic subscriptions. It
 * tracks the last started activity through activity lifecycle callbacks and observes the process
 * lifecycle, so each time the app comes to the foreground AppOpenAdManager tries to show an
 * app-open ad. The static adShowing flag, shared with the manager, blocks a second show and
 * freezes currentActivity while an ad is on screen. After each show, failure or miss, the manager
 * loads the next ad when AdLoader2 allows requests.
 */
package com.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.utils.activities.MainActivity2;

import java.util.Date;

import ads.AdDatabaseHelper;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver
{
    /**
     * Read only when AppOpenAdManager is built, where it selects which ad unit is used.
     */
    public static boolean vpnConnected = false;

    public static MyApplication instance = null;
    /**
     * Stays null if opening fails; MyAdView and MySetting2 use it inside their own try blocks.
     */
    public static SQLiteDatabase database = null;
    public static MainActivity2 mainActivity;
    public static SplashActivity splashActivity;
    public static Context mymainContext;

    @Override
    public void onCreate()
    {
        super.onCreate();

        instance = this;
        mymainContext = getApplicationContext();

        // On API 28 and above, processes other than the main one get their own WebView data
        // directory suffix, since WebView does not allow one data directory to be shared across
        // processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName))
            {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        registerActivityLifecycleCallbacks(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The manager is built after instance is set, because its constructor reads preferences
        // through instance.
        appOpenAdManager = new AppOpenAdManager();

        try
        {
            database = (new AdDatabaseHelper(this)).getWritableDatabase();
        }
        catch (Exception err)
        {
        }

        try
        {
            FirebaseApp.initializeApp(this);
        }
        catch (Exception err)
        {
        }

        try
        {
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            // This topic is the package name with dots turned into underscores, for example a.b.c
            // becomes a_b_c.
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName().replace(".", "_"));
            FirebaseMessaging.getInstance().subscribeToTopic("utils");
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }

    public static boolean adShowing = false;
    public AppOpenAdManager appOpenAdManager;
    public Activity currentActivity;

    public interface AdCompleteListener
    {
        void onComplete();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onStart(owner);
        appOpenAdManager.showAdIfAvailable(currentActivity, new AdCompleteCallback());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity)
    {
        // While an ad is showing, its own activity starts; skipping it here keeps currentActivity
        // on the app's activity for the next load or show.
        if (!adShowing)
        {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity)
    {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle)
    {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity)
    {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity)
    {

    }

    @Override
    public void onTerminate()
    {

        try
        {
            if (database != null)
            {
                database.close();
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }

        super.onTerminate();
    }

    /**
     * Holds at most one preloaded app-open ad, its load time and a loading flag, and shows it when
     * fresh. showAdIfAvailable and the ad callbacks trigger a reload, which loadAd skips while a
     * load is running or a fresh ad is already held.
     */
    public final class AppOpenAdManager
    {
        public AppOpenAd appOpenAd = null;
        public boolean isLoading = false;

        /**
         * Shares the single AdLoader2.instance, which is created here if no earlier code made one.
         */
        public final AdLoader2 loader;
        public final String adUnitId;
        public long loadTime = 0;

        public AppOpenAdManager()
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
            String default_AAppOpen = "ca-app-pub-0000000000000000/0000000000";
            String default_AAppOpen_2 = "ca-app-pub-0000000000000000/1111111111";

            String adUnit = prefs.getString("AAppOpen", default_AAppOpen);
            // The ad unit is fixed once here: AAppOpen2 when vpnConnected is true, otherwise
            // AAppOpen, with the built-in defaults when the preference is absent.
            if (MyApplication.vpnConnected)
            {
                adUnit = prefs.getString("AAppOpen2", default_AAppOpen_2);
            }

            adUnitId = adUnit.trim();

            if (AdLoader2.instance == null)
            {
                AdLoader2.instance = new AdLoader2(MyApplication.this.getApplicationContext());
            }
            loader = AdLoader2.instance;
        }

        public void showAdIfAvailable(@NonNull final Activity activity, @NonNull final AdCompleteListener listener)
        {
            if (adShowing)
            {
                // The listener is not called when an ad is already on screen.
                return;
            }

            if (!isAdAvailable())
            {
                // With no fresh ad, the caller continues at once and a load is started for the
                // next foreground.
                listener.onComplete();
                if (loader.canRequestAds())
                {
                    loadAd(MyApplication.this.currentActivity);
                }
                return;
            }

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent()
                {
                    // Dismissal and show failure both clear the ad and the flag, so isAdAvailable
                    // turns false and a new load can begin.
                    appOpenAd = null;
                    adShowing = false;
                    listener.onComplete();
                    if (loader.canRequestAds())
                    {
                        loadAd(activity);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    appOpenAd = null;
                    adShowing = false;
                    listener.onComplete();
                    if (loader.canRequestAds())
                    {
                        loadAd(activity);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent()
                {
                }
            };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The flag is set before show so the ad's own activity start does not replace
            // currentActivity.
            adShowing = true;
            appOpenAd.show(activity);
        }

        public void loadAd(Context context)
        {
            if (isLoading || isAdAvailable())
            {
                return;
            }

            isLoading = true;

            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(context, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback()
            {
                @Override
                public void onAdLoaded(AppOpenAd ad)
                {
                    appOpenAd = ad;
                    isLoading = false;
                    // The load time starts the four-hour freshness window checked by
                    // isAdAvailable.
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    isLoading = false;
                }
            });
        }

        public boolean isAdAvailable()
        {
            // a loaded ad is only used within four hours
            return appOpenAd != null && (new Date()).getTime() - loadTime < 14400000L;
        }
    }
}
