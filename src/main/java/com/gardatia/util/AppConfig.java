/*
 * Holds process-wide static settings and references read and written by the rest of the app, such
 * as the test-mode switch, the current activity and the retry and limit values.
 */
package com.gardatia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.gardatia.autodial.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    /**
     * Selects the test ad IDs and a getInterval of 2 instead of 10.
     */
    public static boolean isTestMode = true;

    public static Activity currentActivity;
    public static MyApplication app;

    /**
     * With isTestMode true as initialized, this returns 2.
     */
    public static int getInterval(){
        if (isTestMode) {
            return 2;
        }else {
            return 10;
        }
    }

    public static int retryCount =3;

    public static int limit=100;
    public static Context appContext;
    public static Application application;


    /**
     * One mutable list shared by every caller.
     */
    public static  List<String> pendingItems = new ArrayList<>();
}
