/*
 * Dials the numbers queued in AppConfig.pendingItems one at a time through the system call screen,
 * wrapping back to the first number after the last. Its state sits in static fields of a lazily
 * created singleton: the next index, the pause flag, a call counter and a flag that allows at most
 * one pending delayed dial. scheduleDial starts a background thread that sleeps for the given
 * seconds, then calls dialNext and clears that flag so another dial can be scheduled.
 */
package com.gardatia.dialer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.gardatia.util.AppConfig;
import com.gardatia.util.Logger;

public class CallPhone {
    private static CallPhone instance;
    public static int mCurCallIndex;

    public static boolean mPause;

    private static int mCallCount;
    private static boolean mScheduled = false;
    private int mDelaySecond;
    private Context mContext;

    private CallPhone() {

    }

    public static CallPhone getInstance() {
        if(instance == null) {
            instance = new CallPhone();
        }

        return instance;
    }
    public void dialNext(Context context) {
        Logger.logDebug("CallPhone", "CallPhone(+)mPause：" + mPause);

        if(mPause) {
            Logger.logDebug("CallPhone", "CallPhone(-)mPause");
            return;
        }

        if(context == null) {
            Logger.logError("CallPhone", "CallPhone(-) context is null");
        }

        if(AppConfig.pendingItems.size() <= 0) {
            return;
        }

        Logger.logDebug("CallPhone", "CallPhone(mCurCallIndex)："+mCurCallIndex);
        // Post-increment reads the current slot and then advances; with three numbers and index 2,
        // the third number is dialed and the index wraps to 0.
        String num = AppConfig.pendingItems.get(mCurCallIndex++);
        if(mCurCallIndex >= AppConfig.pendingItems.size()) {
            mCurCallIndex = 0;
        }
        Logger.logDebug("CallPhone", "CallPhone(num)："+num);

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+num));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.logDebug("CallPhone", "CallPhone(intent)"+callIntent);
        context.startActivity(callIntent);

        mCallCount++;
        Logger.logDebug("CallPhone", "CallPhone(-)mCallCount:"+mCallCount);
    }

    public void scheduleDial(Context context, int second) {
        // While a dial is pending, later requests are dropped rather than queued, along with their
        // delay and context.
        if(mScheduled == true) {
            return;
        }

        mScheduled = true;
        mContext = context;
        mDelaySecond = second;

        Thread t = new Thread() {
            public void run() {
                Logger.logDebug("CallPhone", "CallPhone(+)Thread, mDelaySecond："+mDelaySecond);

                // The delay is given in seconds and converted to milliseconds; SystemClock.sleep
                // keeps sleeping through interrupts.
                SystemClock.sleep(mDelaySecond * 1000);
                dialNext(mContext);
                mScheduled = false;

                Logger.logDebug("CallPhone", "CallPhone(-)Thread");
            }
        };

        t.start();
    }
}
