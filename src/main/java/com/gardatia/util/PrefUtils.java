/*
 * Reads and writes int values in one private shared-preferences file, used to keep counters and
 * call state across receiver instances and restarts.
 */
package com.gardatia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

public final class PrefUtils {

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("auto_dial_pref_file", Context.MODE_PRIVATE);
    }

    static Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static int getInt(String key, Context context) {
        // A missing key reads as 0, and callers depend on this for their starting state.
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        Editor editor = getEditor(context);
        editor.putInt(key, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a getInt that follows sees the new value.
            editor.apply();
        }
    }



}
