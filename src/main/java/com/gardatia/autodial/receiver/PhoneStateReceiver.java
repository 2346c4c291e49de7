/*
 * Redials automatically after each call ends by watching the phone's call state. On any broadcast
 * it registers one call-state listener with the telephony service, once per receiver instance. The
 * listener compares the state it saved in preferences at its previous callback with the new state.
 * When the state turns idle after being non-idle, it asks CallPhone to dial again after a random
 * delay, using the activity held in AppConfig.
 */
package com.gardatia.autodial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.gardatia.dialer.CallPhone;
import com.gardatia.util.AppConfig;
import com.gardatia.util.Logger;
import com.gardatia.util.PrefUtils;
import com.gardatia.util.RandomUtil;

public class PhoneStateReceiver extends BroadcastReceiver {

    private static String logTag = "PhoneStateReceiver";
    static String getLogTag(){
        return logTag;
    }

    /**
     * Created and registered on the first broadcast only; the null check stops this receiver
     * object from registering a second listener.
     */
    private CallStateListener stateListener;
    private Context context;
    private int lastState = 0;
    private int oldState = 0;
    private String stateFlagKey = "FLAG_CALL_STATE";
    private String callCountKey = "FLAG_CALL_COUNT";
    private int pendingCount=0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug(logTag,"onReceive(+)");

        this.context = context;
        String action = intent.getAction();
        Logger.logDebug(logTag,"onReceive()action:"+action);

        if (stateListener == null) {
            stateListener = new CallStateListener();
            TelephonyManager telephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        Logger.logDebug(logTag,"onReceive(-)");
    }


    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.logDebug(logTag,"onCallStateChanged(+)state:"+state);

            // Reading from preferences rather than a field lets the previous state outlive this
            // receiver object; a missing key reads as 0, which is CALL_STATE_IDLE, so the first
            // callback treats the phone as previously idle.
            oldState = PrefUtils.getInt(stateFlagKey, context);
            Logger.logDebug(logTag,"onCallStateChanged(+)mOldState:"+ oldState);

            lastState = state;
            // Only two transitions act. IDLE to OFFHOOK just logs. RINGING to OFFHOOK matches
            // neither branch, because the old state is not idle and the new one is not idle
            // either. A sequence IDLE, OFFHOOK, IDLE logs "call ok" and then schedules a dial.
            if (oldState == TelephonyManager.CALL_STATE_IDLE
                    && lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                Logger.logInfo(logTag, "onCallStateChanged: call ok");

            } else if (oldState != TelephonyManager.CALL_STATE_IDLE
                    && lastState == TelephonyManager.CALL_STATE_IDLE) {
                Logger.logInfo("PhoneStateReceiver", "onCallStateChanged: call end");
                // Any change from a non-idle state to idle counts as a call end. The delay from
                // getRandom(5,8) is 5, 6 or 7.
                CallPhone.getInstance().scheduleDial(AppConfig.currentActivity, RandomUtil.getRandom(5,8));
            }

            // Saved after the comparison so the next callback compares against this state.
            PrefUtils.putInt(stateFlagKey, lastState, context);

            Logger.logDebug(logTag,"onCallStateChanged(-)");
        }

    }
}
