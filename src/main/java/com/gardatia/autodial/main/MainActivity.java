/*
 * Hosts the Flutter UI and connects it to native code. onCreate stores itself and the application
 * in AppConfig, registers the Flutter plugins and two method channels served by CallPlugin and
 * BatteryPlugin, counts launches in preferences to decide when MyApplication shows an ad, and
 * starts a permission request. The results of that request come back through
 * onRequestPermissionsResult to the same PermissionRequester.
 */
package com.gardatia.autodial.main;

import android.app.Activity;
import android.os.Bundle;

import com.gardatia.dialer.BatteryPlugin;
import com.gardatia.dialer.CallPlugin;
import com.gardatia.permission.PermissionRequester;
import com.gardatia.util.AdManager;
import com.gardatia.util.AppConfig;
import com.gardatia.util.Logger;
import com.gardatia.util.PrefUtils;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {
    Activity activity;
    private boolean initialized = false;
    PermissionRequester permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebug("MainActivity", "onCreate(+)");
        super.onCreate(savedInstanceState);

        AppConfig.application = this.getApplication();
        activity = this;
        // CallApi and BatteryPlugin take AppConfig.currentActivity as their Context, so it is set
        // before any channel handler below can run.
        AppConfig.currentActivity = this;


        // initialized is an instance field that starts false, so this block runs once per activity
        // instance, and runs again for an instance re-created after a configuration change.
        if (!initialized) {

            AppConfig.appContext = getApplicationContext();

            //FLUTTER
            GeneratedPluginRegistrant.registerWith(this);

            new MethodChannel(getFlutterView(), "autodial.gardatia.com/music")
                    .setMethodCallHandler(new CallPlugin());

            new MethodChannel(getFlutterView(), "samples.flutter.io/battery")
                    .setMethodCallHandler(new BatteryPlugin());

            initialized = true;
        }



        //AD ////////////////////////
        int createNumber = PrefUtils.getInt("auto_dial_create_key", this) + 1;
        PrefUtils.putInt("auto_dial_create_key", createNumber, this);

        Logger.logDebug("MainActivity", "onCreate(createNumber)"+createNumber);

        // With an interval of 3, launches 3, 6 and 9 show an ad; the count is saved before this
        // check, so it carries across app restarts.
        if(createNumber % AppConfig.getInterval() == 0) {
            MyApplication.showAd();
        }

        // Request permissions
        permissionHelper = new PermissionRequester();
        permissionHelper.requestPermissions(activity);

        Logger.logDebug("MainActivity", "onCreate(-)");
    }

    @Override
    protected void onDestroy() {
        Logger.logDebug("MainActivity", "onDestroy()");
        super.onDestroy();

        permissionHelper = null;
        activity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        AdManager.setAdStop(false);
    }
    @Override
    protected void onResume() {
        super.onResume();

        Logger.logDebug("MainActivity", "onResume()");
    }

    @Override
    protected void onStop() {
        MyApplication.loadAd();
        super.onStop();

        Logger.logDebug("MainActivity", "onStop()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
