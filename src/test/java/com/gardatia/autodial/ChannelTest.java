/*
 * Each test gets a freshly launched main screen through its DartSide field and checks which kind
 * of answer a call got: a value, an error code or notImplemented.
 */
package com.gardatia.autodial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The music and battery channels as the Dart side sees them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final DartSide dart = new DartSide();

    @Test
    public void musicChannelAnswersEachMethod() {
        assertEquals(true, dart.send(DartSide.MUSIC, "isLicensed").value);

        // getSongs answers three songs, each a map with exactly id, title and artist.
        List<?> songs = (List<?>) dart.send(DartSide.MUSIC, "getSongs").value;
        assertEquals(3, songs.size());
        for (Object song : songs) {
            assertEquals(Set.of("id", "title", "artist"), ((Map<?, ?>) song).keySet());
        }

        // play with a numeric volume and call with a name and a number both answer without an
        // error.
        DartSide.Reply play = dart.send(DartSide.MUSIC, "play", "song", "id_1", "volume", 0.5);
        assertNull(play.error);
        DartSide.Reply call = dart.send(DartSide.MUSIC, "call", "name", "Ann", "phoneNumber", "555");
        assertNull(call.error);
        // A method the music channel doesn't know answers notImplemented.
        assertTrue(dart.send(DartSide.MUSIC, "shuffle").notImplemented);
    }

    @Test
    public void playWithoutANumberVolumeAnswersPlayError() {
        // A missing volume and a volume that is not a number both answer playError.
        assertEquals("playError", dart.send(DartSide.MUSIC, "play", "song", "id_1").error);
        assertEquals("playError", dart.send(DartSide.MUSIC, "play", "song", "id_1", "volume", "loud").error);
    }

    @Test
    public void batteryChannelAnswersTheLevel() {
        dart.setBattery(42);
        assertEquals(42, dart.send(DartSide.BATTERY, "getBatteryLevel").value);
    }

    @Test
    public void batteryChannelAnswersUnavailableAndNotImplemented() {
        // A level of -1 is reported as the UNAVAILABLE error instead of a value.
        dart.setBattery(-1);
        assertEquals("UNAVAILABLE", dart.send(DartSide.BATTERY, "getBatteryLevel").error);
        assertTrue(dart.send(DartSide.BATTERY, "getSongs").notImplemented);
    }
}
