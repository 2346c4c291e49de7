/*
 * Sets up the whole app: onCreate registers a ScreenPowerReceiver for power connect, power
 * disconnect, screen on and screen off broadcasts. It then records in AppConfig whether the build
 * is debuggable, publishes itself as the app context and starts loading an ad. The static ad
 * methods are all synchronized on the class, so loads, shows and closes requested from different
 * callers such as MainActivity never overlap.
 */
package com.gardatia.autodial.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;

import com.gardatia.autodial.receiver.ScreenPowerReceiver;
import com.gardatia.util.AdManager;
import com.gardatia.util.AppConfig;
import com.gardatia.util.Logger;

import io.flutter.app.FlutterApplication;

/**
 * The ad methods only forward to AdManager.
 */
public class MyApplication extends FlutterApplication {
    /**
     * Set in onCreate; loadAd passes it to AdManager, so it is null if that runs before onCreate.
     */
    private static Context appContext;

    ScreenPowerReceiver screenReceiver;


    public MyApplication() {
    }

    /**
     * Loads an ad.
     */
    public synchronized static void loadAd() {
        AdManager.loadAd(appContext);
    }

    /**
     * Catches any exception from unregisterReceiver, such as the one thrown for a receiver that is
     * not registered, and only logs its message.
     */
    private void unregisterQuietly(BroadcastReceiver receiver) {
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logInfo("MyApplication", e.getMessage());
        }
    }

    /**
     * Registers a new receiver only when registration is requested and none is held; in every
     * other case a held receiver is unregistered and the field cleared.
     */
    private void setReceiverRegistered(Context c, boolean registered) {
        if (registered && screenReceiver == null) {
            screenReceiver = new ScreenPowerReceiver(c);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            registerReceiver(screenReceiver, intentFilter);
        } else {
            if (screenReceiver != null) {
                unregisterQuietly(screenReceiver);
                screenReceiver = null;
            }
        }
    }

    /**
     * Shows the loaded ad.
     */
    public synchronized static void showAd() {
        AdManager.showAd();
    }

    /**
     * Drops the ad.
     */
    public synchronized static void closeAd() {
        AdManager.closeAd();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setReceiverRegistered(this, true);


        // The bit test is true exactly when the manifest marks the app debuggable, as debug builds
        // do.
        AppConfig.isTestMode = ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );

        Logger.logDebug("MyApplication", "IS_DEBUG : " + AppConfig.isTestMode);



        AppConfig.app = this;
        appContext = this;
        AppConfig.application = this;

        AdManager.setAdStop(false);

        MyApplication.loadAd();

    }
}
