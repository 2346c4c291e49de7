/*
 * Each test launches the main screen, starts dialing with auto_call and watches for call intents
 * through DartSide.nextCall, which polls because dials come from the app's dial thread after a
 * wait. Call ends are faked on the shadow TelephonyManager that phone() returns. The static queue
 * and pause flag are set directly, to show that they are replaced or cleared.
 */
package com.gardatia.autodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.gardatia.dialer.CallPhone;
import com.gardatia.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

/** Auto dial, pause and the next dial after a call ends. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {
    private final DartSide dart = new DartSide();

    /**
     * Takes plain objects so that tests can also send lists the app should reject.
     */
    private DartSide.Reply autoCall(Object names, Object numbers) {
        return dart.send(DartSide.MUSIC, "auto_call", "list_name", names, "list_num", numbers);
    }

    /**
     * Gives a mutable ArrayList of the items; List.of rejects null items.
     */
    private static ArrayList<Object> list(Object... items) {
        return new ArrayList<>(List.of(items));
    }

    /**
     * Returns the call's data as text, such as tel:111, or null if no call started in time.
     */
    private static String dialed(int seconds) throws InterruptedException {
        Intent call = DartSide.nextCall(seconds);
        return call == null ? null : call.getData().toString();
    }

    /**
     * Off-hook then idle stands for a call that was answered and has ended.
     */
    private static void endCall(ShadowTelephonyManager phone) {
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    /** Sends auto_call with two numbers, sees the first dialed and returns the phone. */
    private ShadowTelephonyManager startDialing() throws InterruptedException {
        assertNull(autoCall(list("Ann", "Bob"), list("111", "222")).error);
        assertEquals("tel:111", dialed(5));
        return dart.phone();
    }

    @Test
    public void autoCallReplacesTheQueueAndDialsTheFirstNumberAtOnce() throws Exception {
        // A stale queue entry and a set pause flag must not stop the new list from replacing the
        // queue and being dialed at once.
        AppConfig.pendingItems.add("999");
        CallPhone.mPause = true;
        startDialing();
        assertEquals(List.of("111", "222"), AppConfig.pendingItems);
    }

    @Test
    public void rejectedListsKeepTheQueueAndDialNothingButClearThePause() throws Exception {
        startDialing();
        // A pair of empty lists and a number list holding an Integer are both rejected: the pause
        // flag is cleared, but the queue stays as it was and nothing is dialed.
        CallPhone.mPause = true;
        assertNull(autoCall(list(), list()).error);
        assertFalse(CallPhone.mPause);
        CallPhone.mPause = true;
        autoCall(list("Ann"), list(111));
        assertFalse(CallPhone.mPause);
        assertEquals(List.of("111", "222"), AppConfig.pendingItems);
        assertNull(dialed(1));
    }

    @Test
    public void callEndDialsTheNextNumberAfterFiveToSevenSecondsAndWrapsRound() throws Exception {
        ShadowTelephonyManager phone = startDialing();

        // Measured from just before the call ends; the upper bound leaves a second beyond seven
        // for nextCall's polling and its 100 ms sleep.
        long ended = SystemClock.uptimeMillis();
        endCall(phone);
        assertEquals("tel:222", dialed(10));
        long delay = SystemClock.uptimeMillis() - ended;
        assertTrue("delay " + delay, delay >= 5000 && delay < 8000);

        // After the last number, dialing wraps round to the first.
        endCall(phone);
        assertEquals("tel:111", dialed(10));
    }

    @Test
    public void onlyAnEndedCallDialsTheNextNumber() throws Exception {
        ShadowTelephonyManager phone = startDialing();
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(dialed(1));
    }

    @Test
    public void pauseStopsFurtherDialsUntilAutoCallComesAgain() throws Exception {
        ShadowTelephonyManager phone = startDialing();

        // pause_call stops the dial that would follow the ended call; a new auto_call then dials
        // its first number at once.
        assertNull(dart.send(DartSide.MUSIC, "pause_call").error);
        endCall(phone);
        assertNull(dialed(1));

        autoCall(list("Cy"), list("333"));
        assertEquals("tel:333", dialed(5));
    }
}
