// Stand-in for the ad library's com.btbapps.core.bads.InterstitialAdManager (not served here): the
// holder of the loaded interstitial. The stand-in ads never fill, so no ad is ever available.
package com.btbapps.core.bads;

public final class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    private InterstitialAdManager() {
    }

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdAvailable() {
        return false;
    }
}
