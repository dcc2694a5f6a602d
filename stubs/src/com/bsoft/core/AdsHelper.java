// Stand-in for the ad library's com.bsoft.core.AdsHelper (not served here): the interstitial helper
// set up with the full-screen ad unit id. The stand-in ads never fill, so it holds no ad to show,
// destroy or clear.
package com.bsoft.core;

import android.app.Activity;

public final class AdsHelper {
    private static String adUnitId;

    private AdsHelper() {
    }

    public static void initialize(Activity activity, String fullAdUnitId) {
        adUnitId = fullAdUnitId;
    }

    public static void destroy() {
        adUnitId = null;
    }

    public static void clearCache() {
    }
}
