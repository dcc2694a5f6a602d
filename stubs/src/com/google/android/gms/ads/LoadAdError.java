// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (the SDK is not served
// here): the error handed to a failed load (AppOpenAd.AppOpenAdLoadCallback.onAdFailedToLoad).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
