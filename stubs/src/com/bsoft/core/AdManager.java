// Stand-in for the ad library's com.bsoft.core.AdManager (not served here): holds the native ads
// loaded at the splash screen. The stand-in ads never fill, so the list stays empty.
package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        nativeAds.add(nativeAd);
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public void destroy() {
        nativeAds.clear();
    }
}
