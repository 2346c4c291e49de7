/*
 * Dispatches calls on the music channel by method name to CallApi and turns each outcome into a
 * channel reply. isLicensed and getSongs reply with values, and getSongs converts each Song into a
 * map before replying. play, call, auto_call and pause_call reply success with null, or reply with
 * an error that carries the exception message if the call throws, for example a ClassCastException
 * from an argument of the wrong type. Unknown names get notImplemented, and auto_call checks both
 * list arguments before casting them.
 */
package com.gardatia.dialer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import com.gardatia.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CallPlugin implements MethodChannel.MethodCallHandler {
    public CallPlugin() {

    }

    /**
     * Accepts only ArrayList, the type the Flutter standard codec produces for Dart lists; null
     * elements pass, so ["a", null] counts as a list of strings, and an empty list always
     * qualifies.
     */
    private boolean isListOf(Object object, Class<?> clazz) {
        if (!(object instanceof ArrayList<?>)) {
            return false;
        }

        for (Object o : (ArrayList) object) {
            if (o != null && !clazz.isInstance(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Logger.logDebug("CallPlugin", "onMethodCall(+):" + call.method);
        switch (call.method) {
            case "isLicensed":
                result.success(CallApi.isLicensed());
                break;
            case "getSongs":
                List<CallApi.Song> songs = CallApi.getSongs();
                // The channel codec cannot encode Song objects, so each one is sent as a map
                // instead.
                List<Object> songList = new ArrayList<>(songs.size());
                for (CallApi.Song song : songs) {
                    songList.add(song.toMap());
                }
                result.success(songList);
                break;
            case "play":
                try {
                    // A volume sent as a Dart int arrives as Integer and fails the Double cast,
                    // and a missing volume fails when unboxed; both end in the catch as a
                    // playError.
                    CallApi.playSongAtVolume((String) call.argument("song"), (Double) call.argument("volume"));
                    result.success(null);
                } catch (Exception exception) {
                    result.error("playError", exception.getMessage(), null);
                }
                break;
            case "call":
                String name = (String) call.argument("name");
                String phoneNumber = (String) call.argument("phoneNumber");
                try {
                    CallApi.callContact(name, phoneNumber);
                    result.success(null);
                } catch (Exception exception) {
                    result.error("call Error", exception.getMessage(), null);
                }
                break;
            // Arguments that are missing or not string lists fall back to empty lists, which
            // autoCall rejects by returning false; the Dart side still receives success.
            case "auto_call":
                try {
                    ArrayList<String> defaultList = new ArrayList<>();

                    Object listName = call.argument("list_name");
                    ArrayList<String> listOfName = isListOf(listName, String.class) ? (ArrayList<String>)listName : defaultList;

                    // A fresh list keeps the name and number fallbacks from sharing one list
                    // object.
                    defaultList = new ArrayList<>();
                    Object listNumber = call.argument("list_num");
                    ArrayList<String> listOfNum = isListOf(listNumber, String.class) ? (ArrayList<String>)listNumber : defaultList;

                    CallApi.autoCall(listOfName, listOfNum);
                    result.success(null);
                } catch (Exception exception) {
                    result.error("call Error", exception.getMessage(), null);
                }
                break;
            case "pause_call":
                try {
                    CallApi.pauseCall();
                    result.success(null);
                } catch (Exception exception) {
                    result.error("pause call Error", exception.getMessage(), null);
                }
                break;
            default:
                result.notImplemented();
        }
        Logger.logDebug("CallPlugin", "onMethodCall(-)");
    }
}
