// Stand-in for the ad library's com.bsoft.core.NativeAdManager (not served here): holds the loaded
// native ads. The stand-in ads never fill, so the list is empty.
package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }
}
