// Stand-in for the GeneratedPluginRegistrant that Flutter's tool writes from the Dart app's plugin
// list, which is not in this repo. This app's own channels are set up by MainActivity, so it
// registers nothing.
package io.flutter.plugins;

import io.flutter.app.FlutterActivity;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterActivity activity) {
    }
}
