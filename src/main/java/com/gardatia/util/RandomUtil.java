/*
 * Draws a random int from the half-open range from st up to end.
 */
package com.gardatia.util;

import android.content.pm.PackageInfo;

import java.util.Random;

/**
 * Notice: length = end - st
 */
public final class RandomUtil {

    private static PackageInfo packageInfo;

    public static int getRandom(int st, int end) {
        Random rand = new Random();
        // nextInt(end - st) yields 0 to end-st-1, so (5,8) gives 5 to 7; end at or below st makes
        // nextInt throw IllegalArgumentException.
        int result = rand.nextInt(end - st) + st;
        Logger.logDebug("Util", "getRandom() : " + result);
        return result;
    }
}
