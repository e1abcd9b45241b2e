/*
 * Hosts the Flutter screen and ties a native ad factory keyed "listTile" to the engine's lifetime,
 * so it is added when the engine is configured and removed at cleanup.
 */
package com.selmenia.express;

import android.content.Context;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

public final class MainActivity extends FlutterActivity {

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine);
        // Uses the same "listTile" key as registration, so this engine's factory entry is the one
        // dropped.
        GoogleMobileAdsPlugin.unregisterNativeAdFactory(flutterEngine, "listTile");
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        Context context = getContext();
        GoogleMobileAdsPlugin.registerNativeAdFactory(flutterEngine, "listTile", new ListTileAdFactory(context));
    }
}
