// Stand-in for Google Mobile Ads' NativeAd (ad service): the assets a native ad view shows.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * The real NativeAd also offers call-to-action and star rating.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract Image getIcon();
}
