/*
 * Sends messages to the Android log with the app prefix added to each tag; logDebug writes at info
 * level, the same as logInfo.
 */
package com.gardatia.util;

import android.util.Log;

public class Logger {
    public static void logInfo(String tag, String message) {
        Log.i("demoAutoDial_" + tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e("demoAutoDial_" + tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.i("demoAutoDial_" + tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w("demoAutoDial_" + tag, message);
    }
}
