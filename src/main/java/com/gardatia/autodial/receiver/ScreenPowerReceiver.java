/*
 * Reacts to screen and power broadcasts. Each action is mapped to a small index, and the index
 * selects what to do. Screen on lets ads run again, while screen off stops ads and pauses calling.
 * Power connect and disconnect are only logged.
 */
package com.gardatia.autodial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardatia.dialer.CallApi;
import com.gardatia.util.AdManager;
import com.gardatia.util.Logger;

public class ScreenPowerReceiver extends BroadcastReceiver {
    private final static String TAG = "ScreenPowerReceiver";
    private Context appContext;

    public ScreenPowerReceiver(Context context) {
        // Keeps the application context instead of the passed one, so the receiver holds no
        // reference to the caller's context.
        appContext = context.getApplicationContext();
        Logger.logInfo(TAG, "ScreenPowerReceiver(+)");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.logDebug(TAG, "onReceive(+)");
        // Both checks are needed before the string switch below, which would throw
        // NullPointerException on a null action.
        if(intent == null)
            return;
        String action = intent.getAction();
        if(action == null)
            return;

        // Any other action keeps -1, which matches no case, so the receiver only logs.
        int actionNo=-1;
        switch(action){
            case Intent.ACTION_SCREEN_ON:
                actionNo = 0;
                break;
            case Intent.ACTION_SCREEN_OFF:
                actionNo = 1;
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                actionNo = 2;
                break;
            case Intent.ACTION_POWER_CONNECTED:
                actionNo = 3;
                break;
        }

        switch (actionNo) {
            case 0:
                Logger.logInfo(TAG, "onReceive(ACTION_SCREEN_ON)");
                AdManager.setAdStop(false);
                break;
            case 1:
                Logger.logInfo(TAG, "onReceive(ACTION_SCREEN_OFF)");
                // While the stop flag is set, AdManager.loadAd and showAd both return at once,
                // until a screen-on broadcast clears it.
                AdManager.setAdStop(true);
                CallApi.pauseCall();
                break;
            case 2:
                Logger.logInfo(TAG, "onReceive(ACTION_POWER_DISCONNECTED)");
                break;
            case 3:
                Logger.logInfo(TAG, "onReceive(ACTION_POWER_CONNECTED)");
                break;
        }
        Logger.logDebug(TAG, "onReceive(-)");
    }
}
