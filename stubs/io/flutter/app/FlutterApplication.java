// Stand-in for Flutter's FlutterApplication: Flutter's engine is not served by any registry here.
package io.flutter.app;

import android.app.Application;

/**
 * Empty here; Flutter's application starts its loader in onCreate.
 */
public class FlutterApplication extends Application {
}
