/*
 * Manages one shared interstitial ad. Load and show counts are kept in preferences so that a new
 * load starts only after the previously loaded ad has been shown. loadAd builds the ad object and
 * attaches the listener on first use or after closeAd, and otherwise reloads the existing object.
 * Listener callbacks raise the stored load count, or go back through MyApplication to load again
 * or drop the ad. showAd shows only a loaded ad and raises the stored show count. setAdStop gates
 * both load and show, and all state is static.
 */
package com.gardatia.util;

import android.content.Context;

import com.gardatia.autodial.main.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {
    /**
     * Null until the first loadAd and again after closeAd.
     */
    private static InterstitialAd interstitialAd;

    /**
     * showing and loading are set only while showAd or loadAd runs, so a second call made
     * meanwhile returns early.
     */
    private static boolean showing = false;
    private static boolean loading = false;

    /**
     * Cached copies of the preference values, reread before each use; adOpenCount lives only in
     * memory.
     */
    private static int loadCount = 0;
    private static int adOpenCount = 0;
    private static int showCount = 0;

    private static boolean adStopped=false;

    public static void loadAd(Context context) {
        if(adStopped) {
            Logger.logDebug("Ad", "loadAd(skip) mAdStop");
            return;
        }
        if (loading) {
            Logger.logDebug("Ad", "loadAd(skip) is Loading");
            return;
        }

        // Example: with stored counts load 3 and show 2, a call returns here while the ad object
        // exists. If closeAd has cleared the object, the load key is rewritten to 2 and a new ad
        // is built.
        loadCount = PrefUtils.getInt("auto_dial_ad_load_key", AppConfig.application);
        showCount = PrefUtils.getInt("auto_dial_ad_show_key", AppConfig.application);
        Logger.logDebug("Ad", "loadAd(mCountAdLoad):" + loadCount);
        Logger.logDebug("Ad", "loadAd(mCountAdShow):" + showCount);
        // More loads than shows means a loaded ad is still unshown, so no new load happens while
        // the ad object exists. Once the object is dropped by closeAd, the load count is reset to
        // the show count so the two line up again.
        if (loadCount > showCount) {
            Logger.logDebug("Ad", "loadAd(skip) is not show");
            if (interstitialAd != null)
                return;
            else {
                PrefUtils.putInt("auto_dial_ad_load_key", showCount, AppConfig.application);
            }
        }

        loading = true;
        // An existing object already carries its listener from creation, so it is only reloaded.
        if( interstitialAd != null){
            Logger.logDebug("Ad", "loadAd() loadAd");
            interstitialAd.loadAd(new AdRequest.Builder().build());
            loading = false;
            return;
        }

        Logger.logDebug("Ad", "loadAd(+) setAdUnitId");
        // The test-mode flag chooses which app ID and ad unit ID pair is used.
        if (AppConfig.isTestMode) {
            Logger.logDebug("Ad","InterstitialAd TEST_APP_ID");
            MobileAds.initialize(context,"ca-app-pub-3940256099942544~3347511713");
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            Logger.logDebug("Ad", "InterstitialAd APP_ID");
            MobileAds.initialize(context,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }

        Logger.logDebug("Ad", "loadAd() loadAd");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Counts from the stored value: a stored 2 becomes 3. The load count then stays
                // ahead of the show count until showAd raises the show count to 3.
                loadCount = PrefUtils.getInt("auto_dial_ad_load_key", AppConfig.application);
                loadCount++;
                PrefUtils.putInt("auto_dial_ad_load_key", loadCount, AppConfig.application);

                Logger.logDebug("Ad", "mInterstitialAd onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logError("Ad",
                        "mInterstitialAd onAdFailedToLoad");
                // A failed load drops the ad, while opening, leaving the app and closing all load
                // the next one.
                MyApplication.closeAd();
            }

            @Override
            public void onAdOpened() {
                // Lost on process restart, because it is never stored.
                adOpenCount++;
                MyApplication.loadAd();
                Logger.logInfo("Ad", "mInterstitialAd onAdOpened:" + adOpenCount);
            }

            @Override
            public void onAdLeftApplication() {
                Logger.logInfo("Ad", "mInterstitialAd onAdLeftApplication");
                MyApplication.loadAd();
            }

            @Override
            public void onAdClosed() {
                Logger.logInfo("Ad", "mInterstitialAd onAdClosed");
                MyApplication.loadAd();
            }
        });
        Logger.logDebug("Ad", "loadAd(-)");
        loading=false;
    }

    public static void setAdStop(boolean adStopped){
        Logger.logDebug("Ad","setAdStop():"+adStopped);
        AdManager.adStopped = adStopped;
    }

    public static boolean showAd() {
        if(adStopped) {
            Logger.logDebug("Ad", "showAdImp(skip) mAdStop");
            return false;
        }
        boolean result = true;
        if (showing) {
            Logger.logDebug("Ad", "showAd(skip) is mShowing");
            return false;
        }
        showing = true;

        Logger.logDebug("Ad", "showAd(+)");
        // Reached before any loadAd has built the ad, or after closeAd has dropped it.
        if (interstitialAd == null) {
            Logger.logError("Ad","The mInterstitialAd is null");
            showing = false;
            return false;
        } else {
            // When the ad is not loaded, the method returns false and leaves both stored counts
            // unchanged.
            if (interstitialAd.isLoaded()) {
                // The show count is raised only when an ad is actually loaded. Equal counts are
                // what let the next loadAd proceed.
                showCount = PrefUtils.getInt("auto_dial_ad_show_key", AppConfig.application);
                showCount++;
                PrefUtils.putInt("auto_dial_ad_show_key", showCount, AppConfig.application);

                Logger.logInfo("Ad", "showAd() show:" + showCount);
                interstitialAd.show();
            } else {
                Logger.logWarn("Ad",
                        "showAd() wasn't loaded yet.");
                result = false;
            }
        }
        // Every path that set the flag above clears it here or at the null-ad return.
        showing = false;
        Logger.logDebug("Ad", "showAd(-)");
        return result;
    }

    /**
     * After this, the next loadAd builds a new ad object and registers the listener again.
     */
    public synchronized static void closeAd() {
        Logger.logDebug("Ad", "closeAd(+)");
        interstitialAd = null;
        Logger.logDebug("Ad", "closeAd(-)");
    }
}
