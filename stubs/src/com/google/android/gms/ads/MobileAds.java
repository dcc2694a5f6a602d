// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (the SDK is not served
// here): the SDK start-up the application calls. The stand-in ads never fill, so there is nothing
// to set up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
