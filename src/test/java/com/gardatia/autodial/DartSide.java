/*
 * Each instance launches one main screen and acts as the Dart side against it. send hands a call
 * through the stub FlutterView to whichever handler the activity registered, and a Reply records
 * the answer. The other helpers drive the device for a test: the battery level, the phone's call
 * state and the call intents the app starts.
 */
package com.gardatia.autodial;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.gardatia.autodial.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Launches MainActivity as the launcher does (Robolectric has started MyApplication already) and
 * plays the Dart side: it sends calls on the two method channels and keeps their replies.
 */
final class DartSide {
    /**
     * These must match the names MainActivity registers; any other name finds no handler, and the
     * stub view answers notImplemented.
     */
    static final String MUSIC = "autodial.gardatia.com/music";
    static final String BATTERY = "samples.flutter.io/battery";

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    DartSide() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the activity through create, start and resume, so its channels and
        // permission request are in place.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    /** Sends a method with its arguments given as key, value, key, value... */
    Reply send(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Pairs are read two at a time, and the later of two equal keys wins; for example, play
        // with song, id_1, volume, 0.5 gives {song=id_1, volume=0.5}. An odd count or a key that
        // is not a String throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = new Reply();
        // The stub view calls the handler at once on this thread, so the reply is filled on return
        // unless the handler answers later.
        activity.getFlutterView().send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Sets the battery percentage that the device reports. */
    void setBattery(int level) {
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
    }

    /** Delivers the phone state broadcast, which registers the app's call-state listener. */
    ShadowTelephonyManager phone() {
        // Idles so that the receiver has run before the test changes the call state.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** The next call intent the app starts within the given seconds, or null. */
    static Intent nextCall(int seconds) throws InterruptedException {
        // Long arithmetic: ten seconds gives a deadline 10000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            // Each call takes one started intent off the queue, so intents that are not calls are
            // dropped and the loop goes straight on. It sleeps only when the queue is empty, and
            // the body runs once even for zero seconds.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && Intent.ACTION_CALL.equals(intent.getAction())) {
                // The dial thread clears its schedule flag just after starting the call.
                Thread.sleep(100);
                return intent;
            }
            if (intent == null) {
                Thread.sleep(50);
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Keeps only the error's code. toString ranks notImplemented over an error and an error over a
     * value, so an UNAVAILABLE error prints as error UNAVAILABLE.
     */
    static final class Reply implements MethodChannel.Result {
        Object value;
        String error;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }

        @Override
        public String toString() {
            return notImplemented ? "not implemented" : error != null ? "error " + error : "success " + value;
        }
    }
}
