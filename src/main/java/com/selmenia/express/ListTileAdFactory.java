/*
 * Turns a Google Mobile Ads native ad into an Android view for the Flutter ad plugin. The plugin
 * calls createNativeAd with the ad, and the method inflates a row layout, copies the headline,
 * body and icon into it and registers each view with the NativeAdView. Apart from the context it
 * inflates with, the factory keeps no state.
 */
package com.selmenia.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin;

import java.util.Map;

/**
 * Builds the "listTile" native ad of the Flutter UI: icon, headline and body in one row.
 */
class ListTileAdFactory implements GoogleMobileAdsPlugin.NativeAdFactory {
    private final Context context;

    ListTileAdFactory(Context context) {
        this.context = context;
    }

    @Override
    public NativeAdView createNativeAd(NativeAd nativeAd, Map<String, Object> customOptions) {
        // Inflated without a parent, so the plugin decides where the row is attached;
        // customOptions is never read.
        NativeAdView nativeAdView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.list_tile_native_ad, null);

        TextView headlineView = nativeAdView.findViewById(R.id.ad_headline);
        headlineView.setText(nativeAd.getHeadline());
        nativeAdView.setHeadlineView(headlineView);

        TextView bodyView = nativeAdView.findViewById(R.id.ad_body);
        bodyView.setText(nativeAd.getBody());
        nativeAdView.setBodyView(bodyView);

        ImageView iconView = nativeAdView.findViewById(R.id.ad_icon);
        // An ad without an icon leaves the layout's image view as inflated, and MainActivityTest
        // expects no drawable there then.
        if (nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        nativeAdView.setIconView(iconView);

        nativeAdView.setNativeAd(nativeAd);
        return nativeAdView;
    }
}
