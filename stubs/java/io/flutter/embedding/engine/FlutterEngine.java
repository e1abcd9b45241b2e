// Stand-in for the Flutter engine (host program): an identity that plugins keep their state under.
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterEngine {
    /**
     * Ignores the context; Flutter's constructor loads the native engine.
     */
    public FlutterEngine(Context context) {
    }
}
