// Stand-in for the ad library's com.btbapps.core.AdScreenManager (not served here): shows the
// loaded interstitial over a screen. The stand-in ads never fill (InterstitialAdManager has no ad
// available), so showAd shows nothing.
package com.btbapps.core;

import android.app.Activity;

public final class AdScreenManager {
    private AdScreenManager() {
    }

    public static void showAd(Activity activity) {
    }
}
