/*
 * Checks start-up, the main screen's setup and permission requests, the screen and power receiver,
 * and the interstitial ad cycle. Robolectric creates the application before each test, so start-up
 * effects are already in place, and tests that need the main screen launch it through DartSide.
 * Counters kept in preferences are read through count(), which runs the main looper first. Ad
 * state and some flags are static and outlive a test, so the ad is closed after each one.
 */
package com.gardatia.autodial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.gardatia.autodial.main.MyApplication;
import com.gardatia.autodial.receiver.ScreenPowerReceiver;
import com.gardatia.dialer.CallPhone;
import com.gardatia.util.AdManager;
import com.gardatia.util.AppConfig;
import com.gardatia.util.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** App start, the main screen, its permissions, the screen receiver and the ad cycle. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ad object is static: drop it, so that no load left pending here blocks the next start. */
    @After
    public void dropAd() {
        AdManager.closeAd();
    }

    /**
     * Idles first because the stub ad answers a load by a post to the main looper; read before
     * that, a load counter would still show the old value.
     */
    private int count(String key) {
        ShadowLooper.idleMainLooper();
        return PrefUtils.getInt(key, app);
    }

    /**
     * Reads the load counter; the tests expect 1 after the start-up preload and 0 after a failed
     * load.
     */
    private int loads() {
        return count("auto_dial_ad_load_key");
    }

    private int shows() {
        return count("auto_dial_ad_show_key");
    }

    /**
     * Idles so that receivers registered on the application have run before the next check.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void appStartRegistersScreenReceiverInTestModeAndPreloadsAnAd() {
        // Keeps the filter of each registration whose receiver is a ScreenPowerReceiver; exactly
        // one is expected, and it must hold all four actions.
        List<IntentFilter> filters = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ScreenPowerReceiver) {
                filters.add(wrapper.intentFilter);
            }
        }
        assertEquals(1, filters.size());
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED}) {
            assertTrue(action, filters.get(0).hasAction(action));
        }
        // The test apk is a debug build.
        assertTrue(AppConfig.isTestMode);
        assertEquals(2, AppConfig.getInterval());
        assertEquals(1, loads());
    }

    @Test
    public void mainScreenSetsUpChannelsCountsLaunchesShowsAdAndAsksPermissions() {
        DartSide dart = new DartSide();
        assertSame(app, AppConfig.application);
        assertSame(dart.activity, AppConfig.currentActivity);
        assertSame(app, AppConfig.appContext);
        assertEquals(true, dart.send(DartSide.MUSIC, "isLicensed").value);
        // The stub FlutterView answers notImplemented on a channel with no handler, so this proves
        // the battery channel is registered.
        assertFalse(dart.send(DartSide.BATTERY, "getBatteryLevel").notImplemented);

        // With nothing granted, all six permissions go out in one request with code 1.
        PermissionsRequest request = shadowOf(dart.activity).getLastRequestedPermission();
        assertEquals(6, request.requestedPermissions.length);
        assertEquals(1, request.requestCode);

        // Each launch raises the create counter by one; the first launch shows no ad and the
        // second shows one.
        assertEquals(1, count("auto_dial_create_key"));
        assertEquals(0, shows());
        new DartSide();
        assertEquals(2, count("auto_dial_create_key"));
        assertEquals(1, shows());
    }

    @Test
    public void permissionsAreAskedAgainUntilAllAreGranted() {
        // Four are granted first, so the request holds only the two still missing, in this order.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS);
        DartSide dart = new DartSide();
        String[] missing = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        PermissionsRequest first = shadowOf(dart.activity).getLastRequestedPermission();
        assertArrayEquals(missing, first.requestedPermissions);

        // One is granted and the other denied while its rationale may still be shown, so only the
        // denied one is asked again.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        dart.activity.onRequestPermissionsResult(1, missing,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        PermissionsRequest again = shadowOf(dart.activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, again.requestedPermissions);

        // Denied for good: a new request would answer denied at once, over and over.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        dart.activity.onRequestPermissionsResult(1, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // No new request was made: the last one is still the same object.
        assertSame(again, shadowOf(dart.activity).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        dart.activity.onRequestPermissionsResult(1, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertSame(again, shadowOf(dart.activity).getLastRequestedPermission());
    }

    @Test
    public void screenOffStopsAdsAndPausesCallsScreenOnAllowsAdsAgain() {
        assertEquals(1, loads());
        // The pause flag is static and may be left set by another test, so it is cleared here.
        CallPhone.mPause = false;
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(CallPhone.mPause);
        assertFalse(AdManager.showAd());

        // Screen on lets ads show again but leaves calls paused; the preloaded ad is shown once.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(CallPhone.mPause);
        assertTrue(AdManager.showAd());
        assertEquals(1, shows());
    }

    @Test
    public void adCycleLoadsOneAdAtATimeAndShowsItOnlyWhenLoadedAndAllowed() {
        DartSide dart = new DartSide();
        assertEquals(1, loads());
        // A further loadAd while the preloaded ad is ready leaves the count at 1.
        MyApplication.loadAd();
        assertEquals(1, loads());

        AdManager.setAdStop(true);
        MyApplication.showAd();
        assertEquals(0, shows());
        // After the activity pauses, the same call shows the ad.
        dart.controller.pause();
        MyApplication.showAd();
        // Opening the ad asked for the next one, which has not loaded yet.
        assertFalse(AdManager.showAd());
        assertEquals(1, shows());
        // loads() runs the looper, which delivers the next ad's load answer, so the count is 2
        // although showAd() has just found that ad unloaded.
        assertEquals(2, loads());
    }

    @Test
    public void failedLoadDropsTheAdAndOnStopBuildsANewOne() {
        DartSide dart = new DartSide();
        // Test mode is static; with it off, new ads use the release ids, and closeAd drops the
        // test ad loaded at start so the next load uses those ids.
        AppConfig.isTestMode = false;
        AdManager.closeAd();
        MyApplication.loadAd();
        // The release placeholder ids do not load.
        assertEquals(0, loads());
        assertFalse(AdManager.showAd());

        AppConfig.isTestMode = true;
        // Back in test mode, pausing and stopping the activity builds a test ad that loads and can
        // be shown.
        dart.controller.pause().stop();
        assertEquals(1, loads());
        assertTrue(AdManager.showAd());
    }
}
