// Stand-in for the google_mobile_ads Flutter plugin: native ad factories registered per engine under an id,
// and the host's part, building an ad view through the factory registered under an id.
package io.flutter.plugins.googlemobileads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleMobileAdsPlugin {
    public interface NativeAdFactory {
        NativeAdView createNativeAd(NativeAd nativeAd, Map<String, Object> customOptions);
    }

    private static final Map<FlutterEngine, Map<String, NativeAdFactory>> factories = new WeakHashMap<>();

    public static boolean registerNativeAdFactory(FlutterEngine engine, String factoryId, NativeAdFactory factory) {
        // Makes the engine's map on first use, while the real plugin returns false when it is not
        // attached to this engine.
        Map<String, NativeAdFactory> registered = factories.computeIfAbsent(engine, e -> new HashMap<>());
        return registered.putIfAbsent(factoryId, factory) == null;
    }

    public static NativeAdFactory unregisterNativeAdFactory(FlutterEngine engine, String factoryId) {
        Map<String, NativeAdFactory> registered = factories.get(engine);
        return registered == null ? null : registered.remove(factoryId);
    }

    /** What the plugin does when the Flutter side asks for a native ad: null when no factory has that id. */
    public static NativeAdView createNativeAd(FlutterEngine engine, String factoryId, NativeAd nativeAd) {
        NativeAdFactory factory = factories.getOrDefault(engine, new HashMap<>()).get(factoryId);
        // Passes empty options, while the plugin passes the customOptions sent from Dart.
        return factory == null ? null : factory.createNativeAd(nativeAd, new HashMap<>());
    }
}
