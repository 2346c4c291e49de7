/*
 * Scripts one session: dialing starts for two contacts, and the first call is answered and hung up
 * so that the second is dialed. Dialing is then paused and the battery read. Dials are waited for
 * because they come from the app's dial thread, not from within send.
 */
package com.gardatia.autodial;

import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (see the README): launches the app under Robolectric as the launcher does, then plays
 * the Dart side's part on the two channels and prints every reply and every call the app dials.
 * The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDialExample {
    private static void print(String method, DartSide.Reply reply) {
        System.out.println(method + ": " + reply);
    }

    /**
     * Waits up to ten seconds, since DialTest expects the next number five to seven seconds after
     * a call ends.
     */
    private static void printDialed() throws InterruptedException {
        Intent call = DartSide.nextCall(10);
        System.out.println("dialed: " + (call == null ? "nothing" : call.getData()));
    }

    @Test
    public void run() throws Exception {
        DartSide dart = new DartSide();
        print("getSongs", dart.send(DartSide.MUSIC, "getSongs"));
        print("isLicensed", dart.send(DartSide.MUSIC, "isLicensed"));
        print("play", dart.send(DartSide.MUSIC, "play", "song", "id_1", "volume", 0.8));
        print("auto_call", dart.send(DartSide.MUSIC, "auto_call",
                "list_name", new ArrayList<>(List.of("Ann", "Bob")),
                "list_num", new ArrayList<>(List.of("5550101", "5550102"))));
        printDialed();

        // The first call is answered, then ends.
        ShadowTelephonyManager phone = dart.phone();
        // phone() has delivered the broadcast that registers the call-state listener, so these
        // state changes reach the app.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        printDialed();

        print("pause_call", dart.send(DartSide.MUSIC, "pause_call"));
        dart.setBattery(87);
        print("getBatteryLevel", dart.send(DartSide.BATTERY, "getBatteryLevel"));
    }
}
