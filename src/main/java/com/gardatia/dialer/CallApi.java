/*
 * Holds the static entry points that CallPlugin calls for each Flutter method. autoCall feeds the
 * dialer: it copies the phone numbers into the shared AppConfig.pendingItems queue, resets
 * CallPhone to the first number, clears its pause flag and schedules a dial with no delay.
 * pauseCall sets that flag so a pending dial is skipped.
 */
package com.gardatia.dialer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.gardatia.util.AppConfig;
import com.gardatia.util.Logger;

public class CallApi {
    public static boolean isLicensed() {
        return true;
    }

    public static boolean playSongAtVolume(String songIdentifier, double volume) {
        Logger.logDebug("CallApi", "playSongAtVolume() song:" + songIdentifier);

        return true;
    }

    public static boolean callContact(String name, String phone) {
        Logger.logDebug("CallApi", "call() name:" + name);

        return true;
    }

    public static boolean autoCall(List<String> name, List<String> phone) {
        Logger.logDebug("CallApi", "autoCall(+)");
        CallPhone callPhone = CallPhone.getInstance();
        callPhone.mPause = false;

        if(AppConfig.currentActivity == null) {
            Logger.logError("CallApi", "autoCall(-) MAIN_ACTIVITY is null");
        }

        // Null or empty lists return false before pendingItems is touched, so any earlier queue
        // stays in place.
        if(name == null || phone == null ||
                name.size() <= 0 || phone.size() <= 0) {
            return false;
        }

        Logger.logWarn("CallApi", name.toString());
        Logger.logWarn("CallApi", phone.toString());

        AppConfig.pendingItems.clear();
        for (int i=0; i<phone.size(); i++) {
            AppConfig.pendingItems.add(phone.get(i));
        }

        // Dialing restarts at the first number of the new list; if a dial is already pending,
        // scheduleDial ignores this call and the pending dial reads the new queue instead.
        callPhone.mCurCallIndex = 0;
        CallPhone.getInstance().scheduleDial(AppConfig.currentActivity, 0);

        Logger.logDebug("CallApi", "autoCall(-)");
        return true;
    }

    public static boolean pauseCall() {
        Logger.logDebug("CallApi", "pauseCall(+)");

        CallPhone callPhone = CallPhone.getInstance();
        // Only the flag changes, so a pending dial is dropped when its delay ends, but the queue
        // and index are kept.
        callPhone.mPause = true;

        Logger.logDebug("CallApi", "pauseCall(-)");
        return true;
    }


    static class Song {
        String id;
        String title;
        String artist;

        Song(String id, String title, String artist) {
            this.id = id;
            this.title = title;
            this.artist = artist;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("title", title);
            map.put("artist", artist);
            return map;
        }
    }

    public static List<Song> getSongs() {
        List<Song> songs = new ArrayList<>();
        songs.add(new Song("id_1", "title_1", "artist_1"));
        songs.add(new Song("id_2", "title_2", "artist_3"));
        songs.add(new Song("id_3", "title_3", "artist_3"));
        return songs;
    }
}
