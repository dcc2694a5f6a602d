// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback (the SDK is
// not served here): the show callbacks of a full-screen ad (AppOpenAd). No stand-in ad is ever
// shown, so none of them is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
