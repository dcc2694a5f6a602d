// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdError (the SDK is not served here):
// the error handed to FullScreenContentCallback.onAdFailedToShowFullScreenContent.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
