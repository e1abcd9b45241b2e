/*
 * Single start-up test. It drains the services the Application started and checks their order,
 * then builds MainActivity through Robolectric. It asks the ads plugin for two listTile ads built
 * by the ad helper, checks the headline, body and icon copied into them, and finally checks that
 * no ad can be built after the activity is destroyed.
 */
package com.selmenia.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: its Application, then the launcher MainActivity with the "listTile" native ads. */
public class MainActivityTest extends AppTest {

    /**
     * Anonymous NativeAd that overrides only the three getters the factory reads; a null drawable
     * yields a null Image, which exercises the factory's missing-icon branch.
     */
    static NativeAd ad(final String headline, final String body, final Drawable icon) {
        return new NativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return body; }
            public Image getIcon() {
                return icon == null ? null : new Image() {
                    public Drawable getDrawable() { return icon; }
                };
            }
        };
    }

    @Test
    public void startsTheAppAndBuildsListTileAds() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder services = new StringBuilder();
        // getNextStartedService consumes each recorded start, so the loop ends at null after the
        // last one.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.append(' ').append(started.getComponent().getShortClassName());
        }
        // The loop puts a space before each short class name, which is why the expected text
        // starts with one.
        assertEquals(" .services.AppService .services.NotificationService .services.SubscriptionService", services.toString());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = controller.get().getFlutterEngine();
        ColorDrawable icon = new ColorDrawable(0xff1976d2);
        NativeAdView first = GoogleMobileAdsPlugin.createNativeAd(engine, "listTile", ad("Fresh news daily", "Read it first", icon));
        // A null body and icon check that missing assets neither throw nor leave an image in the
        // row.
        NativeAdView second = GoogleMobileAdsPlugin.createNativeAd(engine, "listTile", ad("Radio sale", null, null));
        System.out.println("On screen: " + controller.get().getLocalClassName() + " (Flutter host), started services:" + services
                + "; listTile native ad: " + ((TextView) first.findViewById(R.id.ad_headline)).getText()
                + " / " + ((TextView) first.findViewById(R.id.ad_body)).getText());

        assertEquals("Read it first", ((TextView) first.findViewById(R.id.ad_body)).getText().toString());
        assertEquals(icon, ((ImageView) first.findViewById(R.id.ad_icon)).getDrawable());
        assertEquals("Radio sale", ((TextView) second.findViewById(R.id.ad_headline)).getText().toString());
        assertNull(((ImageView) second.findViewById(R.id.ad_icon)).getDrawable());

        controller.pause().stop().destroy();
        // Expects null once the activity is destroyed, meaning no listTile factory is left for
        // that engine.
        assertNull(GoogleMobileAdsPlugin.createNativeAd(engine, "listTile", ad("Gone", "", null)));
    }
}
