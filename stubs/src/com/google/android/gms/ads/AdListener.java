// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (the SDK is not served
// here): the callbacks of InterstitialAd and AdLoader. The stand-in ads never fill, so only
// onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdClosed and onAdOpened callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
