/*
 * Answers the Flutter getBatteryLevel method with the battery charge as a percentage, using the
 * activity stored in AppConfig as its Context. On API 21 and later it reads BatteryManager's
 * capacity property, while earlier versions read the sticky battery-changed broadcast. A level of
 * -1 reaches Dart as an UNAVAILABLE error, and any other method name gets notImplemented.
 */
package com.gardatia.dialer;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.gardatia.util.AppConfig;
import com.gardatia.util.Logger;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BatteryPlugin implements MethodChannel.MethodCallHandler {
    private int getBatteryLevel(Context context) {
        Logger.logDebug("BatteryPlugin", "getBatteryLevel()");
        if(context == null) {
            Logger.logError("BatteryPlugin", "getBatteryLevel(-) context is null");
        }

        int batteryLevel = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without subscribing to later ones.
            Intent intent = new ContextWrapper(context.getApplicationContext()).
                    registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Multiplying before dividing keeps integer precision: level 45 on scale 50 gives 4500
            // / 50 = 90, whereas 45 / 50 * 100 would give 0.
            batteryLevel = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) /
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        Logger.logDebug("BatteryPlugin", "getBatteryLevel(-):" + batteryLevel);
        return batteryLevel;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("getBatteryLevel")) {
            int batteryLevel = getBatteryLevel(AppConfig.currentActivity);

            if (batteryLevel != -1) {
                result.success(batteryLevel);
            } else {
                result.error("UNAVAILABLE", "Battery level not available.", null);
            }
        } else {
            result.notImplemented();
        }
    }
}
