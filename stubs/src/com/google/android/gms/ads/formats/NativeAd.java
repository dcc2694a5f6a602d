// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd (the SDK is not
// served here): only its Image type, the icon of a UnifiedNativeAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
